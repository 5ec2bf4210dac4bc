/*
 * Draws into mutable emulator images and checks the TextUtils output pixel by pixel. Outlined text
 * is compared against plain text drawn in the fill colour, wrapping against measured character
 * widths, and fading lines against the brightest blue in each 20-pixel band.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MicroEmuRunner.class)
public class TextUtilsTest {
    private static final int SIZE = 120;
    private static final int STROKE = 0xFF0000;
    private static final int FILL = 0x0000FF;

    /** The pixels of a square mutable image, without their alpha. */
    private static int[] pixels(Image image) {
        int[] rgb = new int[SIZE * SIZE];
        image.getRGB(rgb, 0, SIZE, 0, 0, SIZE, SIZE);
        for (int i = 0; i < rgb.length; i++) {
            // Drops alpha so that pixels compare as plain RGB against the colour constants.
            rgb[i] &= 0xFFFFFF;
        }
        return rgb;
    }

    @Test
    public void outlinedTextHasTheFillAtTheCentreAndTheStrokeAroundIt() {
        // Anchor, then where the centre of the 3x3 block sits from the anchor point.
        int[][] anchors = {{20, 1, 1}, {24, -1, 1}, {36, 1, -1}, {40, -1, -1}};
        // The anchors are TOP|LEFT, TOP|RIGHT, BOTTOM|LEFT and BOTTOM|RIGHT.
        for (int k = 0; k < anchors.length; k++) {
            Image outlined = Image.createImage(SIZE, SIZE);
            TextUtils.drawOutlinedText(outlined.getGraphics(), STROKE, FILL, "Hi", 60, 60, anchors[k][0]);
            Image centre = Image.createImage(SIZE, SIZE);
            Graphics graphics = centre.getGraphics();
            graphics.setColor(FILL);
            graphics.drawString("Hi", 60 + anchors[k][1], 60 + anchors[k][2], anchors[k][0]);
            int[] drawn = pixels(outlined);
            int[] text = pixels(centre);
            // Starting one row and one pixel in, and stopping as far from the end, keeps each
            // neighbour index i±SIZE±1 inside the array.
            for (int i = SIZE + 1; i < drawn.length - SIZE - 1; i++) {
                // Fill appears exactly where the plain rendering has fill, so the fill layer
                // matches that offset text.
                Assert.assertEquals(text[i] == FILL, drawn[i] == FILL);
                boolean nearText = false;
                for (int dy = -SIZE; dy <= SIZE; dy += SIZE) {
                    for (int dx = -1; dx <= 1; dx++) {
                        nearText |= text[i + dy + dx] == FILL;
                        if (text[i] == FILL) {
                            // A new mutable image starts white, so a non-white value means every
                            // neighbour of a text pixel was drawn.
                            Assert.assertNotEquals(0xFFFFFF, drawn[i + dy + dx]);
                        }
                    }
                }
                // Stroke sits exactly on pixels that touch text without being text.
                Assert.assertEquals(nearText && text[i] != FILL, drawn[i] == STROKE);
            }
        }
        Image untouched = Image.createImage(SIZE, SIZE);
        // Anchor 17 is TOP|HCENTER, and the test expects that anchor to draw nothing.
        TextUtils.drawOutlinedText(untouched.getGraphics(), STROKE, FILL, "Hi", 60, 60, 17);
        int[] drawn = pixels(untouched);
        for (int i = 0; i < drawn.length; i++) {
            Assert.assertEquals(0xFFFFFF, drawn[i]);
        }
    }

    @Test(timeout = 10000)
    public void wrapTextBreaksBeforeTheCharacterThatWouldPassTheWidth() {
        int width = 3 * TextUtils.currentFont.charWidth('a');
        // Seven characters at three per line give 3, 3 and 1.
        Assert.assertArrayEquals(new String[] {"aaa", "aaa", "a"}, TextUtils.wrapText("aaaaaaa", null, width));
        // getLineCount reports the line count of the most recent wrapText call.
        Assert.assertEquals(3, TextUtils.getLineCount());
        // A width below that of "-" is raised to it.
        Assert.assertArrayEquals(new String[] {"-", "-"}, TextUtils.wrapText("--", null, 0));
        Assert.assertEquals(2, TextUtils.getLineCount());
        // A character wider than the width still takes a line of its own.
        Assert.assertArrayEquals(new String[] {"M", "M"}, TextUtils.wrapText("MM", null, TextUtils.hyphenWidth));
    }

    @Test
    public void wrapTextExpandsTabsBreaksAtMarksAndFillsInTheParameter() {
        // The tab becomes seven spaces, putting 'b' at column 8. '@' and '\n' both break the line,
        // and '$' is replaced by "XY".
        Assert.assertArrayEquals(new String[] {"a       b", "c", "dXYe"}, TextUtils.wrapText("a\tb@c\nd$e", "XY", 1000));
        // A null parameter makes '$' disappear rather than print.
        Assert.assertArrayEquals(new String[] {"de"}, TextUtils.wrapText("d$e", null, 1000));
        Assert.assertNull(TextUtils.wrapText(null, "XY", 1000));
    }

    @Test
    public void fadingLinesDrawOnlyWhatFitsAndBrightestInTheMiddle() {
        // The image is 130 pixels tall so that the sixth line band, y 100 to 120, fits in it.
        Image image = Image.createImage(SIZE, 130);
        Graphics graphics = image.getGraphics();
        // The black background leaves the blue byte of each band to come from the text alone.
        graphics.setColor(0);
        graphics.fillRect(0, 0, SIZE, 130);
        // Lines start at y 0, 20, ... 100; the area runs from 10 to 110 with its middle at 60.
        String[] lines = {"MMMM", "MMMM", "MMMM", "MMMM", "MMMM", "MMMM"};
        TextUtils.drawFadingLines(graphics, lines, 0, 10, SIZE, 100, 55);
        // Lines at y 0 and 100 lie partly outside the area from 10 to 110 and show nothing. The
        // line at y 60 sits in the middle at full 255, and each step of 20 away from it drops by
        // 40.
        int[] expected = {0, 175, 215, 255, 215, 0};
        int[] rgb = new int[SIZE * 20];
        for (int i = 0; i < lines.length; i++) {
            image.getRGB(rgb, 0, SIZE, 0, i * 20, SIZE, 20);
            int brightest = 0;
            for (int j = 0; j < rgb.length; j++) {
                // Only the blue byte is compared.
                brightest = Math.max(brightest, rgb[j] & 0xFF);
            }
            Assert.assertEquals(expected[i], brightest);
        }
    }
}
