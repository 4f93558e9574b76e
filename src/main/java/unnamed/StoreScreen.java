/*
 * Store screen run as a state machine over stateA, with stateB as the current selection. State 0
 * shows the wrapped description; a key sends an AdRequest for assetPath, which update polls until
 * the response arrives, then keeps it as rawData and loadedText and moves to state 1. State 1 is a
 * menu built from texts[4]; a selection sends another request, and the response moves the screen
 * to state 2 plus the selected index. State 2 parses rawData and browses the images found in it,
 * and states 3 to 5 only draw loadedText. Keys are tested as bitmasks of pressedNow, which
 * updateKeys refreshes at the start of every update.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class StoreScreen extends BaseScreen {

    public String loadedText;
    /**
     * Bytes of the most recent response, which state 2 parses.
     */
    public byte[] rawData;
    private String[] menuItems;
    public String description;
    public String assetPath;
    /**
     * Only the Image elements of the parsed content, in parse order.
     */
    public Vector images;

    public StoreScreen(MidletHolder holder) {
        super(holder);
        menuItems = texts[4];
    }

    /**
     * Each state change resets the selection, counter and request, so a request still in flight is
     * dropped.
     */
    public final void setState(byte newState) {
        stateA = newState;
        stateB = 0;
        request = null;
        counter = 0;
        String str;
        ContentParser parser;
        
        switch (stateA) {
            case 0://Description
                // Rewrapped on every entry, to a width 20 px narrower than the screen.
                entityList = GameUtil.wrapText(description, screenWidth - 20, GameUtil.fontSmall);
                return;
            case 1:
                if (loadedText.equals("connected")) {
                    str = new String(rawData);
                }
                return;
            case 2:
                parser = new ContentParser();
                // The parsed list is kept in entityList, and collectImages then picks out the
                // images for browsing.
                entityList = parser.parse(new ByteArrayInputStream(rawData));
                collectImages(entityList);
                return;
            case 3:
                return;
            case 4:
                return;
            case 5:
                return;
        }
    }

    public final void update() {
        updateKeys();
        switch (stateA) {
            case 0://Description
                // One key sends the request for assetPath; the other leaves for menu state 6.
                if ((pressedNow & 0x8000) != 0) {
                    request = new AdRequest(assetPath);
                    request.send();
                } else if ((pressedNow & 0x10000) != 0) {
                    canvas.switchScreen((byte) 0, (byte) 6);
                }
                // Polled on every update. Because setState clears request, a response is acted on
                // only once.
                if (request != null && request.response != null) {
                    rawData = request.response;
                    loadedText = new String(request.response);
                    setState((byte) 1);
                }
                return;
            case 1:
                // The selection wraps at both ends; with three items, moving back from 0 lands on
                // 2.
                if ((pressedNow & 0x404) != 0) {
                    if (stateB > 0) {
                        stateB--;
                    } else {
                        stateB = (byte) (menuItems.length - 1);
                    }
                } else if ((pressedNow & 0x900) != 0) {
                    if (stateB < menuItems.length - 1) {
                        stateB++;
                    } else {
                        stateB = 0;
                    }
                } else if ((pressedNow & 0x4000) != 0) {
                    // Pressing again before a response arrives replaces the pending request.
                    request = new AdRequest(assetPath);
                    request.send();
                }
                if (request != null && request.response != null) {
                    rawData = request.response;
                    loadedText = new String(request.response);
                    // Menu index 0 leads to state 2, index 1 to state 3 and index 2 to state 4.
                    setState((byte) (1 + stateB + 1));
                }
                return;
            case 2:
                // Browsing wraps the same way. With no images the index can become -1, but render
                // draws an image only when the list is not empty.
                if ((pressedNow & 0x1010) != 0) {
                    if (stateB > 0) {
                        stateB--;
                    } else {
                        stateB = (byte) (images.size() - 1);
                    }
                } else if ((pressedNow & 0x2040) != 0) {
                    if (stateB < images.size() - 1) {
                        stateB++;
                    } else {
                        stateB = 0;
                    }
                }
                return;
            case 3:
                return;
            case 4:
                return;
            case 5:
                return;
        }
    }

    /**
     * The white background and title are redrawn on every frame before the state-specific content.
     */
    public final void render(Graphics g) {
        g.setFont(GameUtil.fontSmall);
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0xffffff);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setColor(0x000000);
        g.setFont(GameUtil.fontLarge);
        g.drawString("Nimbus Store", screenWidth >> 1, 5, Graphics.HCENTER | Graphics.TOP);
        switch (stateA) {
            case 0://Description
                g.setColor(0xff0000);
                // Passing 0 as the selected index draws the description with its first line
                // highlighted.
                GameUtil.drawList(g, entityList, 20, 20, 10, 40, 20, 0, GameUtil.fontSmall);
                drawStatusText(g, "Continue", "Back");
                return;
            case 1:
                g.setFont(GameUtil.fontSmall);
                for (int i = 0; i < menuItems.length; i++) {
                    if (i == stateB) {
                        g.setColor(0xff0000);
                    } else {
                        g.setColor(0x000000);
                    }
                    // Items are stacked 25 px apart starting at y = 60, with the selected one in
                    // red.
                    g.drawString(menuItems[i], screenWidth >> 1, 60 + i * 25, Graphics.HCENTER | Graphics.TOP);
                }
                return;
            case 2:
                if (images.size() > 0) {
                    // The selected image is drawn centred on the screen.
                    g.drawImage((Image) images.elementAt(stateB), screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
                }
                g.setColor(0x000000);
                g.setFont(GameUtil.fontArrow);
                g.drawString("<", 5, screenHeight >> 1, Graphics.LEFT | Graphics.BOTTOM);
                g.drawString(">", screenWidth - 5, screenHeight >> 1, Graphics.RIGHT | Graphics.BOTTOM);
                return;
            case 3:
                if (loadedText != null) {
                    g.drawString(loadedText, screenWidth >> 1, 60, Graphics.HCENTER | Graphics.TOP);
                }
                return;
            case 4:
                if (loadedText != null) {
                    g.drawString(loadedText, screenWidth >> 1, 60, Graphics.HCENTER | Graphics.TOP);
                }
                return;
            case 5:
                if (loadedText != null) {
                    g.drawString(loadedText, screenWidth >> 1, 60, Graphics.HCENTER | Graphics.TOP);
                }
                return;
        }
    }

    /**
     * Builds a new vector each call, so images left from an earlier parse are discarded.
     */
    private void collectImages(Vector vector) {
        images = new Vector();
        Object content;
        for (int i = 0; i < vector.size(); i++) {
            content = vector.elementAt(i);
            if (content instanceof Image) {
                images.addElement(content);
            }
        }
    }
}
