/*
 * Draws a fixed 240×320 black screen with a centred white title, the shared items list with the
 * entry at selectedIndex highlighted, and an Exit label in the bottom-left corner.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Intro {
    public static Vector items = new Vector();
    public static byte selectedIndex = 0;

    public static void render(Graphics g) {
        g.setClip(0, 0, 240, 320);
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, 240, 320);
        g.setColor(255, 255, 255);
        g.drawString("Demo Version", 120, 10, Graphics.HCENTER | Graphics.TOP);
        // The list comes from the static items vector, so callers must fill it before rendering.
        GameUtil.drawList(g, getItems(), 10, 15, 15, 55, 20, selectedIndex, GameUtil.fontSmall);
        g.drawString("Exit", 2, 318, Graphics.LEFT | Graphics.BOTTOM);
    }

    private static Vector getItems() {
        return items;
    }
}
