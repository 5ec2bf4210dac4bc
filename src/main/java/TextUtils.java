/*
 * Static text helpers for MIDP Graphics: they draw outlined strings, wrap text to a pixel width,
 * and draw wrapped lines whose brightness depends on their distance from the centre of an area.
 * The static block sets currentFont to a small proportional font and caches the hyphen width and
 * font height from it. wrapText measures characters with currentFont and uses hyphenWidth as its
 * minimum width. It stores its line count in lineCount, which getLineCount returns, so the count
 * always belongs to the most recent call.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextUtils {
    private static final Font defaultFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static Font currentFont;
    /**
     * Pixel width of '-' in currentFont, set once in the static block and not recomputed if
     * currentFont is later changed.
     */
    public static byte hyphenWidth;
    public static byte fontHeight;
    /**
     * Vertical distance in pixels between the lines drawn by drawFadingLines.
     */
    public static byte lineSpacing = 20;

    public static void drawOutlinedText(Graphics graphics, int strokeColor, int fillColor, String text, int x, int y, int anchor) {

        // Anchors are Graphics flag sums: 20 is TOP|LEFT, 24 TOP|RIGHT, 36 BOTTOM|LEFT and 40
        // BOTTOM|RIGHT, and any other value draws nothing. Eight stroke copies fill a 3×3 grid of
        // one-pixel shifts, and the centre copy is drawn last in fillColor so it sits on top.
        switch (anchor) {
            case 20:
                graphics.setColor(strokeColor);

                graphics.drawString(text, x, y, 20);
                graphics.drawString(text, x + 1, y, 20);
                graphics.drawString(text, x + 2, y, 20);
                graphics.drawString(text, x, y + 1, 20);
                graphics.drawString(text, x + 2, y + 1, 20);
                graphics.drawString(text, x, y + 2, 20);
                graphics.drawString(text, x + 1, y + 2, 20);
                graphics.drawString(text, x + 2, y + 2, 20);
                graphics.setColor(fillColor);
                graphics.drawString(text, x + 1, y + 1, 20);
                break;
            // For right anchors the grid extends left of x, so the outlined text still ends at x;
            // bottom anchors likewise grow upward from y.
            case 24:
                graphics.setColor(strokeColor);
                graphics.drawString(text, x - 2, y, 24);
                graphics.drawString(text, x - 1, y, 24);
                graphics.drawString(text, x, y, 24);
                graphics.drawString(text, x - 2, y + 1, 24);
                graphics.drawString(text, x, y + 1, 24);
                graphics.drawString(text, x - 2, y + 2, 24);
                graphics.drawString(text, x - 1, y + 2, 24);
                graphics.drawString(text, x, y + 2, 24);
                graphics.setColor(fillColor);
                graphics.drawString(text, x - 1, y + 1, 24);

                break;
            case 36:
                graphics.setColor(strokeColor);
                graphics.drawString(text, x, y - 2, 36);
                graphics.drawString(text, x + 1, y - 2, 36);
                graphics.drawString(text, x + 2, y - 2, 36);

                graphics.drawString(text, x, y - 1, 36);
                graphics.drawString(text, x + 2, y - 1, 36);

                graphics.drawString(text, x, y, 36);
                graphics.drawString(text, x + 1, y, 36);
                graphics.drawString(text, x + 2, y, 36);


                graphics.setColor(fillColor);
                graphics.drawString(text, x + 1, y - 1, 36);

                break;
            case 40:
                graphics.setColor(strokeColor);
                graphics.drawString(text, x - 2, y - 2, 40);
                graphics.drawString(text, x - 1, y - 2, 40);
                graphics.drawString(text, x, y - 2, 40);
                graphics.drawString(text, x - 2, y - 1, 40);
                graphics.drawString(text, x, y - 1, 40);
                graphics.drawString(text, x - 2, y, 40);
                graphics.drawString(text, x - 1, y, 40);
                graphics.drawString(text, x, y, 40);
                graphics.setColor(fillColor);
                graphics.drawString(text, x - 1, y - 1, 40);
        }
    }

    /**
     * Splits text into lines no wider than width pixels, measured with currentFont, except that a
     * character wider than that takes a line of its own. A tab becomes
     * seven spaces. '@' and '\n' force a line break and are dropped. Each '$' is replaced by
     * replacement, or removed when that is null. Null input returns null, and lineCount is
     * updated on every other call.
     */
    public static String[] wrapText(String source, String replacement, int width) {
        if (source == null) {
            return null;
        }
        int startIndex = 0;
        int lineWidth = 0;
        // Widths below the hyphen width are raised to it, so a width of 0 becomes hyphenWidth.
        if (width < hyphenWidth) {
            width = hyphenWidth;
        }
        Vector vector = new Vector();
        // One buffer is reused for the tab and '$' edits, and each edit rebuilds it from the
        // current source. startIndex is not advanced, so the character now at that position is
        // examined next; for a tab that is a space.
        StringBuffer stringBuffer = new StringBuffer(source);
        while (source.length() > startIndex) {
            char currentChar = source.charAt(startIndex);

            switch (currentChar) {
                case '\t': //制表符
                    stringBuffer.delete(0, stringBuffer.length());
                    stringBuffer.append(source);
                    stringBuffer.deleteCharAt(startIndex);
                    stringBuffer.insert(startIndex, "       ");
                    source = stringBuffer.toString();
                    break;
                case '@': //@符号
                    // The text before the marker becomes a line, and scanning restarts at index 0
                    // of the remainder with its width counted from zero.
                    vector.addElement(source.substring(0, startIndex));
                    source = source.substring(startIndex + 1);
                    lineWidth = 0;
                    startIndex = 0;
                    break;
                case '$': //$符号 替换为参数文本
                {
                    if (replacement != null) {
                        stringBuffer.delete(0, stringBuffer.length());
                        stringBuffer.append(source);
                        stringBuffer.deleteCharAt(startIndex);
                        // The inserted text is scanned like the rest, so its characters are
                        // measured and may wrap.
                        stringBuffer.insert(startIndex, replacement);
                        source = stringBuffer.toString();
                    } else {
                        System.out.println("OK");
                        stringBuffer.delete(0, stringBuffer.length());
                        stringBuffer.append(source);
                        stringBuffer.deleteCharAt(startIndex);
                        stringBuffer.insert(startIndex, "");
                        source = stringBuffer.toString();
                    }
                    break;
                }
                case '\n': //换行
                    vector.addElement(source.substring(0, startIndex));
                    source = source.substring(startIndex + 1);
                    lineWidth = 0;
                    startIndex = 0;
                    break;
                default:
                    // A character that does not fit starts the next line. With width 30 and 8 px
                    // characters, three fit (24), and the fourth would make 32, so it moves down.
                    // One wider than the width, at the start of a line, stays on it alone.
                    if (startIndex > 0 && lineWidth + currentFont.charWidth(currentChar) > width) {
                        vector.addElement(source.substring(0, startIndex));
                        source = source.substring(startIndex);
                        lineWidth = 0;
                        startIndex = 0;
                    } else {
                        lineWidth += currentFont.charWidth(currentChar);
                        startIndex++;
                    }
                    break;
            }

        }
        // The remainder after the last break is always added, so an empty source gives [""] and
        // "ab\n" gives ["ab", ""].
        vector.addElement(source);
        String[] result = new String[vector.size()];
        lineCount = vector.size();
        vector.copyInto(result);
        return result;
    }

    public static int getLineCount() {
        return lineCount;
    }

    public static void drawFadingLines(Graphics graphics, String[] textLines, int x, int y, int width, int height, int padding) {
        for (int i = 0; i < textLines.length; i++) {
            // Line i starts at y + height - 2*padding + i*lineSpacing, so the first line sits
            // 2*padding above the bottom and later lines go lower. With y 0, height 100, padding
            // 40 and lineSpacing 20, lines land at 20, 40, 60 and 80.
            int adjustedY = y + height - (padding << 1) + ((i) * lineSpacing);
            int centreY = y + (height >> 1);
            int deltaY = Math.abs((centreY - adjustedY));
            // Darkness grows by 2 per pixel of distance from the centre and is clamped to 0..255
            // before being inverted. With the centre at 50, the line at 20 is 30 away, giving 60
            // and then gray 195; lines at 40 or 60 get gray 235.
            int gray = (deltaY << 1) >= 255 ? 255 : ((deltaY << 1) <= 0 ? 0 : (deltaY << 1));
            gray = 255 - gray;
            // 越靠近区域中间的行灰度越亮
            int color = 0x7F000000 + (gray << 16) + (gray << 8) + (gray);
            // A line is drawn only when its top is below y and its bottom, one lineSpacing lower,
            // ends before y + height; in the example the line at 80 is skipped because 80 + 20 is
            // not below 100.
            if ((adjustedY > y) && ((adjustedY + lineSpacing) < (y + height))) {
                graphics.setColor(color);
                graphics.drawString(textLines[i], x, adjustedY, 20);
            }
        }
    }

    /**
     * Starts at 0 and is overwritten by each wrapText call whose source is not null.
     */
    public static int lineCount = 0;

    static {
        currentFont = defaultFont;
        hyphenWidth = (byte) currentFont.stringWidth("-");
        fontHeight = (byte) currentFont.getHeight();
    }
}
