import javax.microedition.midlet.MIDlet;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.InitializationError;

import org.microemu.Injected;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.classloader.MIDletClassLoader;
import org.microemu.app.util.MIDletResourceLoader;

/**
 * Runs a test class on the phone: the first use starts GameMIDlet in MicroEmulator's headless
 * device, as the emulator starts the game, and makes the game the current MIDlet of the test
 * thread. Each test class is then loaded through the game's own class loader, so that it sees
 * the same classes and resources as the game.
 */
public class MicroEmuRunner extends BlockJUnit4ClassRunner {
    /**
     * Shared by every test class, so the game starts only once per JVM.
     */
    private static MIDletClassLoader loader;

    public MicroEmuRunner(Class testClass) throws InitializationError {
        super(reload(testClass));
    }

    /**
     * Synchronized so that runners built at the same time cannot start the emulator twice.
     */
    private static synchronized Class reload(Class testClass) throws InitializationError {
        try {
            if (loader == null) {
                // Starts the headless device with GameMIDlet, which runs its startApp.
                Headless.main(new String[] {"GameMIDlet"});
                loader = (MIDletClassLoader) MIDletResourceLoader.classLoader;
                MIDlet game = ((Common) MIDletBridge.getMicroEmulator()).getLauncher().getCurrentMIDlet();
                // Tests call MIDletBridge from this thread; this context makes getCurrentMIDlet
                // return the game.
                MIDletBridge.setThreadMIDletContext(MIDletBridge.getMIDletContext(game));
                // Lets the game's loader find the test classes.
                loader.addURL(MicroEmuRunner.class.getProtectionDomain().getCodeSource().getLocation());
                // These classes must be the same for the runner and the tests, so the loader
                // passes them through unchanged and annotations and MIDletBridge state match.
                Class[] shared = {Injected.class, MIDletBridge.class, Test.class, Assert.class, RunWith.class, MicroEmuRunner.class};
                for (int i = 0; i < shared.length; i++) {
                    loader.disableClassPreporcessing(shared[i]);
                }
            }
            // Every call returns the test class from the game's loader, not the one JUnit found.
            return loader.loadClass(testClass.getName());
        } catch (ClassNotFoundException e) {
            throw new InitializationError(e);
        }
    }
}
