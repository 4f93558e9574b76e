package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shared helpers: resource loading, random numbers, system-font text layout and the system fonts.
 */
public final class GameUtil {

    /**
     * Created once when the class loads and shared by all text drawing.
     */
    public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    public static Font fontSmall = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static Font fontLarge = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
    public static Font fontArrow = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);

    private static Random random = new Random();

    /**
     * Returns null when the image cannot be loaded, after printing the error.
     */
    public static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (Exception e) {
            System.out.println("Error in GameUtil.loadImage(" + path + ") :- " + e);
            return null;
        }
    }

    /** A random number from min to max, both included. */
    public static int randomInt(int min, int max) {
        // max must not be below min, since nextInt needs a positive bound. randomInt(3, 5) gives
        // 3, 4 or 5.
        return min + random.nextInt(max - min + 1);
    }

    /**
     * Reads a text resource of groups separated by blank lines, one string a line. Group g, line i
     * becomes texts[g][i].
     */
    public static String[][] loadTexts(String path) {
        Vector lines = readLines(GameUtil.class.getResourceAsStream(path));
        Vector groups = new Vector();
        Vector group = new Vector();
        // Runs one step past the last line, treating it as blank, so a final group without a
        // trailing blank line is still closed.
        for (int i = 0; i <= lines.size(); i++) {
            String line = (i < lines.size()) ? (String) lines.elementAt(i) : "";
            if (line.length() > 0) {
                group.addElement(line);
            } else if (group.size() > 0) {
                String[] strings = new String[group.size()];
                group.copyInto(strings);
                groups.addElement(strings);
                group = new Vector();
            }
        }
        String[][] texts = new String[groups.size()][];
        groups.copyInto(texts);
        return texts;
    }

    /**
     * The lines of a UTF-8 stream without their line ends; an empty Vector when the stream is
     * null or cannot be read.
     */
    public static Vector readLines(InputStream in) {
        Vector lines = new Vector();
        if (in == null) {
            return lines;
        }
        try {
            String text = new String(readBytes(in), "UTF-8");
            int start = 0;
            // Uses <= so text ending in '\n' yields a last empty line. "a\nb\n" gives "a", "b",
            // "", and empty text gives one empty line.
            while (start <= text.length()) {
                int end = text.indexOf('\n', start);
                if (end < 0) {
                    end = text.length();
                }
                String line = text.substring(start, end);
                // Removes the '\r' of CRLF line ends.
                if (line.endsWith("\r")) {
                    line = line.substring(0, line.length() - 1);
                }
                lines.addElement(line);
                start = end + 1;
            }
        } catch (IOException e) {
            System.out.println("Error in GameUtil.readLines() :- " + e);
        }
        return lines;
    }

    /** All bytes of a stream, which is closed afterwards. */
    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            bytes.write(b);
        }
        in.close();
        return bytes.toByteArray();
    }

    /**
     * Splits text at spaces into lines no wider than width in the given font.
     */
    public static Vector wrapText(String text, int width, Font font) {
        // A null bitmap font makes wrapLines measure with the system font.
        return TextWrapper.wrapLines(null, font, text, width);
    }

    /**
     * Draws lines top down from top, lineHeight apart, each centred between the left and right
     * margins of the clip. The selected line gets a marker markerWidth wide in front of it.
     */
    public static void drawList(Graphics g, Vector lines, int left, int right, int markerWidth, int top, int lineHeight, int selectedIndex, Font font) {
        g.setFont(font);
        // The centre is midway between left + markerWidth and clipWidth - right. With left 4,
        // marker 10, clip 240 and right 4 it is (4 + 10 + 240 - 4) / 2 = 125.
        int centre = (left + markerWidth + g.getClipWidth() - right) >> 1;
        for (int i = 0; i < lines.size(); i++) {
            int y = top + i * lineHeight;
            if (i == selectedIndex) {
                // A bar 3 pixels high and markerWidth - 2 wide, level with the middle of the font,
                // drawn in g's current colour.
                g.fillRect(left, y + (font.getHeight() >> 1) - 1, markerWidth - 2, 3);
            }
            g.drawString((String) lines.elementAt(i), centre, y, Graphics.HCENTER | Graphics.TOP);
        }
    }
}
