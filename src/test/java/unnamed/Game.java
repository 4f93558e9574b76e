/*
 * Runs the MIDlet inside MicroEmulator's headless runner and hands tests the MidletHolder canvas
 * it shows; the key helpers feed events through the emulator and give the game loop time to handle
 * them. Later start() calls in the same JVM find MainMidlet.display already set and only wait for
 * and return the same canvas.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.microemu.MIDletBridge;

import com.synqua.j2me.midlet.MainMidlet;

/**
 * Starts the real MIDlet once in MicroEmulator's headless mode, in this JVM, and presses its keys.
 */
final class Game {

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, SOFT1 = -6, SOFT2 = -7;

    interface Condition {
        boolean holds();
    }

    static synchronized MidletHolder start() throws InterruptedException {
        if (MainMidlet.display == null) {
            final String properties = new File("target/classes/META-INF/MANIFEST.MF").getAbsolutePath();
            Thread emulator = new Thread() {
                public void run() {
                    // A 240 by 320 screen, record stores kept in memory, and the built manifest as
                    // the JAD, so AdConfig reads its properties from it.
                    org.microemu.app.Headless.main(new String[] {"--resizableDevice", "240", "320", "--rms", "memory",
                            "--propertiesjad", properties, "--appclassloader", "system", MainMidlet.class.getName()});
                }
            };
            // A daemon thread cannot keep the JVM alive once the tests end.
            emulator.setDaemon(true);
            emulator.start();
        }
        waitFor(new Condition() {
            public boolean holds() {
                return MainMidlet.display != null && MainMidlet.display.getCurrent() instanceof MidletHolder;
            }
        }, 20000);
        return (MidletHolder) MainMidlet.display.getCurrent();
    }

    static void waitFor(Condition condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Polls every 20 ms and fails with "timed out" once the deadline passes while the
        // condition still fails.
        while (!condition.holds()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Waits about n frames of the game loop (80 ms each). */
    static void frames(int n) throws InterruptedException {
        // 90 ms a frame leaves 10 ms slack over each 80 ms frame, so n = 2 sleeps 180 ms.
        Thread.sleep(90L * n);
    }

    /** Keys go through the emulator's event queue, as a player's do, between the paints. */
    static void keyPressed(int key) {
        MIDletBridge.getMIDletAccess(MidletHolder.midlet).getDisplayAccess().keyPressed(key);
    }

    static void keyReleased(int key) {
        MIDletBridge.getMIDletAccess(MidletHolder.midlet).getDisplayAccess().keyReleased(key);
    }

    static void press(int key) throws InterruptedException {
        keyPressed(key);
        keyReleased(key);
        frames(2);
    }
}
