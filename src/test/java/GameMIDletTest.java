/*
 * Checks that the game, which MicroEmuRunner has already started, loaded the shipped map's three
 * ground objects, its one door and its fourth image, and set a Canvas as current.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.microemu.MIDletBridge;

@RunWith(MicroEmuRunner.class)
public class GameMIDletTest {
    @Test
    public void startLoadsTheMapFromTheJarAndShowsItsCanvas() {
        // The MIDlet comes from the runner's start of the game, not from a new instance.
        GameMIDlet game = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
        Assert.assertEquals(3, game.map.mapObjects.length);
        Assert.assertEquals(1, game.map.doors.length);
        Assert.assertNotNull(game.map.images[3]);
        Assert.assertTrue(Display.getDisplay(game).getCurrent() instanceof Canvas);
    }
}
