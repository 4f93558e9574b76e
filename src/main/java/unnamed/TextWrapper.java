package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Bitmap font. The glyph image holds equal-width glyphs side by side, in the order of the
 * characters on the first line of the descriptor. A character without a glyph, such as a space,
 * leaves a gap of one glyph.
 */
public final class TextWrapper {

    /** Glyph height of the last font built. */
    public static int lineHeight;

    private Image glyphs;
    private String characters;
    private int glyphWidth;
    private int glyphHeight;
    private int spacing;

    public TextWrapper(Image glyphs, String descriptorPath, int spacing) {
        Vector descriptor = GameUtil.readLines(TextWrapper.class.getResourceAsStream(descriptorPath));
        this.glyphs = glyphs;
        // Only the first descriptor line is used; a missing or empty descriptor throws here or on
        // the next line.
        this.characters = (String) descriptor.elementAt(0);
        this.spacing = spacing;
        // Integer division: a 300-pixel image for 30 characters gives 10-pixel glyphs, and spare
        // pixels at the right are never drawn.
        glyphWidth = glyphs.getWidth() / characters.length();
        glyphHeight = glyphs.getHeight();
        lineHeight = glyphHeight;
    }

    public int stringWidth(String text) {
        if (text.length() == 0) {
            return 0;
        }
        // Spacing falls only between glyphs. Three characters 8 wide with spacing 3 give 3 * 11 -
        // 3 = 30.
        return text.length() * (glyphWidth + spacing) - spacing;
    }

    /**
     * Anchors are those of Graphics: LEFT, HCENTER or RIGHT with TOP, VCENTER or BOTTOM.
     */
    public void drawString(Graphics g, String text, int x, int y, byte anchor) {
        // HCENTER is tested before RIGHT, and LEFT needs no shift.
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= stringWidth(text) >> 1;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= stringWidth(text);
        }
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= glyphHeight >> 1;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            y -= glyphHeight;
        }
        for (int i = 0; i < text.length(); i++) {
            int glyph = characters.indexOf(text.charAt(i));
            if (glyph >= 0) {
                // Copies only this glyph's column of the image.
                g.drawRegion(glyphs, glyph * glyphWidth, 0, glyphWidth, glyphHeight, Sprite.TRANS_NONE, x, y, Graphics.LEFT | Graphics.TOP);
            }
            x += glyphWidth + spacing;
        }
    }

    /**
     * Splits text into lines no wider than width in this font. '^' ends a line, so "^^" leaves an
     * empty line.
     */
    public static Vector wrap(TextWrapper font, String text, int width) {
        return wrapLines(font, null, text, width);
    }

    /**
     * Word wrapping for a bitmap font, or for a system font when bitmapFont is null. A word wider
     * than width stands on a line of its own.
     */
    static Vector wrapLines(TextWrapper bitmapFont, Font font, String text, int width) {
        Vector lines = new Vector();
        String line = "";
        int start = 0;
        // Uses <= so the last word, which ends at text.length(), is handled, and start then moves
        // past the end.
        while (start <= text.length()) {
            int space = text.indexOf(' ', start);
            int lineEnd = text.indexOf('^', start);
            int end = text.length();
            if (space >= 0) {
                end = space;
            }
            // The nearer of a space and a '^' ends the word.
            if (lineEnd >= 0 && lineEnd < end) {
                end = lineEnd;
            }
            String word = text.substring(start, end);
            if (word.length() > 0) {
                String joined = (line.length() == 0) ? word : line + " " + word;
                int joinedWidth = (bitmapFont != null) ? bitmapFont.stringWidth(joined) : font.stringWidth(joined);
                // Example: width 50, line "ab cd" 45 wide, and "ab cd ef" 65 wide. "ab cd" is
                // stored and "ef" starts the next line.
                if (joinedWidth > width && line.length() > 0) {
                    lines.addElement(line);
                    line = word;
                } else {
                    line = joined;
                }
            }
            // A '^' always stores the line, even an empty one. Text end stores it only if it has
            // text, so "a^^b" gives "a", "", "b" and empty text gives no lines.
            if (end == lineEnd || (end == text.length() && line.length() > 0)) {
                lines.addElement(line);
                line = "";
            }
            start = end + 1;
        }
        return lines;
    }

    /**
     * Draws lines from y down, lineStep apart, each with the anchor at x. Unless background is -1,
     * a box of that colour is filled behind them first, padding wider on each side.
     */
    public static void drawWrapped(Graphics g, TextWrapper font, Vector lines, int padding, int lineStep, int x, int y, byte anchor, int background) {
        // -1 means no box; any other value is used as the colour.
        if (background != -1) {
            int width = 0;
            for (int i = 0; i < lines.size(); i++) {
                width = Math.max(width, font.stringWidth((String) lines.elementAt(i)));
            }
            int left = x;
            if ((anchor & Graphics.HCENTER) != 0) {
                left -= width >> 1;
            } else if ((anchor & Graphics.RIGHT) != 0) {
                left -= width;
            }
            g.setColor(background);
            // The box is lines * lineStep high plus padding. With 3 lines, lineStep 15 and padding
            // 2 that is 49.
            g.fillRect(left - padding, y - padding, width + 2 * padding, lines.size() * lineStep + 2 * padding);
        }
        for (int i = 0; i < lines.size(); i++) {
            font.drawString(g, (String) lines.elementAt(i), x, y + i * lineStep, anchor);
        }
    }
}
