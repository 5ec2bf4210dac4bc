/*
 * Builds one level-3 MapData at start-up and fills it in a fixed order: ground, detail and sky
 * layers, then block rectangles and doors, then sprites, then images. A Canvas then paints from
 * that shared map on each repaint: a background, the three layers, a size caption and wrapped
 * text. destroyApp hands the map back through unload.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Starts the game: loads the level-3 map shipped in the jar and shows its objects and texts.
 */
public class GameMIDlet extends MIDlet {
    /**
     * GameMIDletTest reads the loaded arrays through this field on the running MIDlet.
     */
    public MapData map;

    protected void startApp() {
        // loadMap first: it reads the offsets that the other loads subtract.
        this.map = new MapData((byte) 3, 0, 0);
        this.map.loadMap("/map.dat");
        this.map.loadMapRects("/rects.dat", "/doors.dat");
        this.map.loadSpriteData("/sprites.dat");
        // Loads four images, indices 0 to 3; drawObjects looks one up by the first entry of each
        // object row.
        this.map.loadImages("/map", 4);
        Display.getDisplay(this).setCurrent(new Canvas() {
            protected void paint(Graphics graphics) {
                graphics.setColor(0x204060);
                graphics.fillRect(0, 0, getWidth(), getHeight());
                // Drawn ground, then detail, then sky, so each later layer paints over the earlier
                // ones.
                drawObjects(graphics, map.mapObjects);
                drawObjects(graphics, map.detailObjects);
                drawObjects(graphics, map.skyObjects);
                // Anchor 20 is TOP|LEFT. The stroke is black and the fill is yellow, in the
                // argument order that TextUtilsTest uses.
                TextUtils.drawOutlinedText(graphics, 0, 0xFFFF00, new StringBuffer().append("Map ").append(map.mapWidth).append("x").append(map.mapHeight).toString(), 2, 2, 20);
                // As TextUtilsTest checks, '$' takes the second argument and '@' starts a line,
                // giving "Welcome to the town!" then "Find the door." when the width allows.
                String[] lines = TextUtils.wrapText("Welcome to $!@Find the door.", "the town", getWidth());
                TextUtils.drawFadingLines(graphics, lines, 4, 96, getWidth(), 80, 24);
            }
        });
    }

    /**
     * Each row holds an image index, x and y; any further entries are not read here.
     */
    private void drawObjects(Graphics graphics, short[][] objects) {
        for (int i = 0; i < objects.length; i++) {
            graphics.drawImage(this.map.images[objects[i][0]], objects[i][1], objects[i][2], 20);
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        this.map.unload();
    }
}
