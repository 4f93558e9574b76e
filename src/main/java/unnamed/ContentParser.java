package unnamed;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Image;

/**
 * Reads ad and store content: plain text, one item a line. "text words" gives a String, "image
 * url" the Image read from that url, "banner words" an AdBanner. Blank lines are skipped; any
 * other line is reported with its line number and skipped.
 */
public final class ContentParser implements Parser {

    /**
     * A field, so getPositionDescription can report the line being parsed while an exception is
     * built.
     */
    private int lineNumber;

    public Vector parse(InputStream in) {
        Vector items = new Vector();
        Vector lines = GameUtil.readLines(in);
        // Counts from 1, so the reported line number matches the line's place in the content.
        for (lineNumber = 1; lineNumber <= lines.size(); lineNumber++) {
            String line = ((String) lines.elementAt(lineNumber - 1)).trim();
            int space = line.indexOf(' ');
            // A line without a space is all kind, and value is then empty, so "text" alone adds an
            // empty string.
            String kind = (space < 0) ? line : line.substring(0, space);
            String value = (space < 0) ? "" : line.substring(space + 1).trim();
            try {
                if (line.length() == 0) {
                    continue;
                } else if (kind.equals("text")) {
                    items.addElement(value);
                } else if (kind.equals("image")) {
                    // If opening or decoding fails, the catch below prints "unreadable image" and
                    // parsing goes on with the next line.
                    InputStream image = Connector.openInputStream(value);
                    items.addElement(Image.createImage(image));
                    image.close();
                } else if (kind.equals("banner")) {
                    items.addElement(new AdBanner(value));
                } else {
                    // Thrown only to reach the catch below, which prints it with the current line
                    // and carries on.
                    throw new PositionedException("malformed content", this, null);
                }
            } catch (PositionedException e) {
                e.printStackTrace();
            } catch (Exception e) {
                new PositionedException("unreadable " + kind, this, e).printStackTrace();
            }
        }
        return items;
    }

    public String getPositionDescription() {
        return "line " + lineNumber;
    }
}
