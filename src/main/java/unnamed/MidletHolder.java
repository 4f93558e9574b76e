/*
 * Full-screen canvas that owns the game thread and routes everything to one of three screens
 * chosen by screenId (0 menu, 1 game, 2 store). The thread requests a repaint about every 80 ms,
 * and each paint first updates and then renders the current screen, so game logic advances once
 * per painted frame. Key presses and releases go to the same screen, and switchScreen changes
 * screenId and hands the new state to that screen. Only the menu screen is built in the
 * constructor, so gameScreen or storeScreen must be assigned before switching to screen 1 or 2.
 */
package unnamed;

import com.synqua.j2me.midlet.MainMidlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MidletHolder extends Canvas implements Runnable {

    /**
     * Static, so each new holder overwrites it and all code sees the most recently constructed
     * one.
     */
    public static MainMidlet midlet;
    public byte screenId = 0;
    public Thread gameThread;

    public MenuScreen menuScreen;
    public GameScreen gameScreen;
    public StoreScreen storeScreen;

    public MidletHolder(MainMidlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
        BaseScreen.setScreenSize(getWidth(), getHeight());

        menuScreen = new MenuScreen(this);

        //Start this's thread
        gameThread = new Thread(this);
        // The run loop continues only while gameThread is the running thread, so assigning another
        // thread or null to gameThread ends it.
        gameThread.start();

        //Go to menu screen
        switchScreen((byte) 0, (byte) 1);
    }

    public final void hideNotify() {
    }

    public final void showNotify() {
    }

    public final void run() {
        while (gameThread == Thread.currentThread()) {
            try {
                // The && short-circuits, so gameScreen is dereferenced only while screen 1 is
                // active.
                if (!isShown() && screenId == 1 && gameScreen.stateA == 14) {
                    switchScreen((byte) 1, (byte) 19);
                }

                long st = System.currentTimeMillis();
                repaint();

                // Sleeps for whatever remains of an 80 ms tick: a 30 ms pass sleeps 50 ms, and a
                // 95 ms pass gives -15, which is clamped to 0. repaint only queues a paint, so the
                // measured time usually excludes the painting itself.
                long i = 80 - (System.currentTimeMillis() - st);

                if (i < 0) {
                    i = 0;
                }

                Thread.sleep(i);
            } catch (Exception e) {
                // The exception is caught inside the loop, so one failing tick is printed and the
                // thread keeps running.
                System.out.println("Error in MainCanvas.run() :- " + e);
            }
        }
    }

    public final void sizeChanged(int screenWidth, int screenHeight) {
        setFullScreenMode(true);
    }
    public boolean painting = false;

    public final void paint(Graphics g) {
        // Re-entry guard: a paint that arrives while another is still running is skipped instead
        // of updating the game twice.
        if (painting == true) {
            return;
        }
        painting = true;

        // Update comes before render, so every frame shows the state after exactly one logic step.
        updateScreen();
        renderScreen(g);

        painting = false;
    }

    /**
     * An unknown id still sets screenId, after which update, render and key handling all do
     * nothing until a valid id is set.
     */
    public final void switchScreen(byte screenID, byte screenState) {
        this.screenId = screenID;
        switch (screenId) {
            case 0:
                menuScreen.setState(screenState);
                return;
            case 1:
                gameScreen.enterState(screenState);
                return;
            case 2:
                storeScreen.setState(screenState);
                return;
        }
    }

    /** Updates the current screen */
    private void updateScreen() {
        switch (screenId) {
            case 0:
                menuScreen.update();
                return;
            case 1:
                gameScreen.update();
                 return;
            case 2:
                storeScreen.update();
                return;
        }
    }

    /** Renders the current screen */
    private void renderScreen(Graphics g) {
        switch (screenId) {
            case 0:
                menuScreen.paint(g);
                return;
            case 1:
                gameScreen.paint(g);
                return;
            case 2:
                storeScreen.render(g);
                return;
        }
    }

    /** processes the keyboard input on the current screen */
    public final void keyPressed(int keyCode) {
        switch (screenId) {
            case 0:
                menuScreen.pressKeys(keyCode);
                return;
            case 1:
                gameScreen.pressKeys(keyCode);
                return;
            case 2:
                storeScreen.pressKeys(keyCode);
                return;
        }
    }

    /** processes the keyboard input on the current screen */
    public final void keyReleased(int keyCode) {
        switch (screenId) {
            case 0:
                menuScreen.releaseKeys(keyCode);
                return;
            case 1:
                gameScreen.releaseKeys(keyCode);
                return;
            case 2:
                storeScreen.releaseKeys(keyCode);
                return;
        }
    }
}
