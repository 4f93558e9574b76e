package com.synqua.j2me.midlet;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.MidletHolder;

/**
 * The MIDlet: builds the game canvas once and shows it.
 */
public class MainMidlet extends MIDlet {

    /**
     * Static so code without the MIDlet can reach the display; vibrate and the tests read it, so
     * it is null until startApp first runs.
     */
    public static Display display;
    private MidletHolder holder;

    protected void startApp() {
        display = Display.getDisplay(this);
        // startApp runs again after every pause, so the canvas is built only once and the same
        // game is shown again.
        if (holder == null) {
            holder = new MidletHolder(this);
        }
        display.setCurrent(holder);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        // The game loop ends once gameThread no longer refers to it.
        if (holder != null) {
            // The holder is kept, so a later startApp shows the same canvas without building a new
            // one.
            holder.gameThread = null;
        }
    }

    public void exitMidlet(boolean unconditional) {
        destroyApp(unconditional);
        notifyDestroyed();
    }
}
