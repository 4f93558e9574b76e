/*
 * Drives the running MIDlet from the start-up sound question to the main menu, opens the exit
 * question, backs out of it once and then confirms it. Confirming must end the MIDlet, clear the
 * holder's game thread and leave vibration saved as the first settings record.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static unnamed.Game.*;

import org.junit.Test;

import org.microemu.MIDletBridge;

/**
 * Exit ends the MIDlet, so it runs in a JVM of its own (see the pom).
 */
public class ExitTest {

    @Test
    public void exitAsksThenSavesAndEnds() throws Exception {
        final MidletHolder holder = Game.start();
        Condition menu = new Condition() {
            public boolean holds() {
                return holder.menuScreen.stateA == 6;
            }
        };
        Condition question = new Condition() {
            public boolean holds() {
                return holder.menuScreen.stateA == 12;
            }
        };
        waitFor(new Condition() {
            public boolean holds() {
                return holder.menuScreen.stateA == 1;
            }
        }, 10000);
        press(SOFT2);
        waitFor(new Condition() {
            public boolean holds() {
                return holder.menuScreen.stateA == 5;
            }
        }, 10000);
        press(SELECT);
        waitFor(menu, 2000);
        // UP from row 0 wraps round to row 5, whose SELECT leads to the question, state 12.
        press(UP);
        assertEquals(5, holder.menuScreen.stateB);
        press(SELECT);
        waitFor(question, 2000);
        // SOFT2 declines the question and returns to the menu without ending anything.
        press(SOFT2);
        waitFor(menu, 2000);
        press(SELECT);
        waitFor(question, 2000);
        // Set just before confirming, so the saved first settings record must read "1".
        BaseScreen.vibrationOn = 1;
        press(SOFT1);
        waitFor(new Condition() {
            public boolean holds() {
                // Once the MIDlet has ended, the emulator's current MIDlet is no longer this one.
                return MIDletBridge.getCurrentMIDlet() != MidletHolder.midlet;
            }
        }, 5000);
        assertNull(holder.gameThread);
        String[] settings = RecordManager.readRecords(BaseScreen.settingsKey);
        assertNotNull(settings);
        assertEquals("1", settings[0]);
    }
}
