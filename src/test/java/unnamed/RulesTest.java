/*
 * Tests the game's rules against its shared static state: rectangle and wall collisions, the
 * top-score table, text wrapping, the random range, loaded text groups, content parsing and saved
 * settings. One game is started before any test runs, and its holder is passed to each GameScreen
 * built here. Private GameScreen methods are reached through reflection. Tests that change
 * BaseScreen's static fields save them first and restore them in a finally block, so later tests
 * and the game see the values they started with.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules that the jobs rest on.
 */
public class RulesTest {

    static MidletHolder holder;

    @BeforeClass
    public static void startGame() throws Exception {
        // Runs once, before the first test, so that holder is set for every test that builds a
        // GameScreen.
        holder = Game.start();
    }

    @Test
    public void rectCollisionCountsSharedEdgesOnly() {
        // Touching counts as a hit: the first rectangle spans x 0 to 10, so a second one starting
        // at x 10 collides, while one starting at 11 leaves a gap.
        assertTrue(GameScreen.rectCollision(0, 0, 10, 10, 10, 0, 5, 5));
        assertFalse(GameScreen.rectCollision(0, 0, 10, 10, 11, 0, 5, 5));
        assertTrue(GameScreen.rectCollision(0, 0, 10, 10, 0, 10, 5, 5));
        assertFalse(GameScreen.rectCollision(0, 0, 10, 10, 0, 11, 5, 5));
        // The small rectangle spans 15 to 20 and meets the corner at 20,20, so it collides; moved
        // to 14, it ends at 19 and misses.
        assertTrue(GameScreen.rectCollision(20, 20, 10, 10, 15, 15, 5, 5));
        assertFalse(GameScreen.rectCollision(20, 20, 10, 10, 14, 14, 5, 5));
    }

    @Test
    public void checkCollisionFindsTheScreenSidesThePlayerTouches() {
        GameScreen game = new GameScreen(holder);
        int w = Player.spriteWidth, h = Player.spriteHeight, width = BaseScreen.screenWidth, height = BaseScreen.screenHeight;
        // the walls as Player.update asks for them: left, right, bottom
        assertTrue(game.checkCollision(1, 1, 0, height, 0, 100, w, h, 0, 0, 1));
        assertFalse(game.checkCollision(1, 1, 0, height, 100, 100, w, h, 0, 0, 1));
        // The right wall sits at x = width, and a player placed at width - w has its right edge
        // exactly on it.
        assertTrue(game.checkCollision(width, 0, 0, height, width - w, 100, w, h, 0, 0, 1));
        assertFalse(game.checkCollision(width, 0, 0, height, 100, 100, w, h, 0, 0, 1));
        // The bottom wall sits at y = height, and the player at height - h + 2 reaches two pixels
        // past it.
        assertTrue(game.checkCollision(0, height, width, 1, 100, height - h + 2, w, h, 0, 0, 1));
        assertFalse(game.checkCollision(0, height, width, 1, 100, 100, w, h, 0, 0, 1));
        // type 0 is the overlap test alone
        assertTrue(game.checkCollision(0, 0, 10, 10, 5, 5, 10, 10, 0, 0, 0));
        assertFalse(game.checkCollision(0, 0, 10, 10, 50, 50, 10, 10, 0, 0, 0));
    }

    static boolean qualifies(int score) throws Exception {
        Method method = GameScreen.class.getDeclaredMethod("qualifiesForTopScore", int.class);
        method.setAccessible(true);
        // The target is static, so it is invoked on null, and its boxed result is unboxed here.
        return (Boolean) method.invoke(null, score);
    }

    static void insert(String name, int score) throws Exception {
        Method method = GameScreen.class.getDeclaredMethod("insertTopScore", String.class, int.class);
        method.setAccessible(true);
        method.invoke(null, name, score);
    }

    @Test
    public void topScoresKeepTheirOrderAndLength() throws Exception {
        // The table is shared by the whole game, so it is restored in the finally block even if an
        // assertion fails.
        String[] saved = BaseScreen.highScoreNames.clone();
        try {
            // Each entry is stored as name^score, best first.
            BaseScreen.highScoreNames = new String[] {"A^500", "B^400", "C^300", "D^200", "E^100"};
            // A score equal to the lowest entry, 100, still qualifies, but 99 does not.
            assertTrue(qualifies(100));
            assertFalse(qualifies(99));
            // The name is trimmed. A score that ties C's 300 goes ahead of it, and E drops off, so
            // the table stays five entries long.
            insert(" F ", 300);
            assertEquals(Arrays.asList("A^500", "B^400", "F^300", "C^300", "D^200"), Arrays.asList(BaseScreen.highScoreNames));
            // G's 250 beats D's 200 for the last place, so D drops.
            insert("G", 250);
            assertEquals(Arrays.asList("A^500", "B^400", "F^300", "C^300", "G^250"), Arrays.asList(BaseScreen.highScoreNames));
            // H ties G at 250, goes ahead of it and pushes G out.
            insert("H", 250);
            assertEquals("H^250", BaseScreen.highScoreNames[4]);
        } finally {
            BaseScreen.highScoreNames = saved;
        }
    }

    @Test
    public void textWrapperWrapsAtWidthAndCaret() {
        TextWrapper font = BaseScreen.menuFontMain;
        // The width fits "AAAA BBBB" exactly, so "CC" must start a new line.
        int width = font.stringWidth("AAAA BBBB");
        assertEquals(Arrays.asList("AAAA BBBB", "CC"), TextWrapper.wrap(font, "AAAA BBBB CC", width));
        // Each caret forces a break, and two carets in a row give an empty line.
        assertEquals(Arrays.asList("A", "", "B C"), TextWrapper.wrap(font, "A ^^B C", width));
        // A word wider than the width is kept whole on a line of its own.
        assertEquals(Arrays.asList("A", "LONGLONGLONGWORD", "B"), TextWrapper.wrap(font, "A LONGLONGLONGWORD B", width));
        for (Object line : TextWrapper.wrap(font, BaseScreen.texts[3][0], 230)) {
            assertTrue(font.stringWidth((String) line) <= 230);
        }
    }

    @Test
    public void randomIntIncludesBothEnds() {
        boolean[] seen = new boolean[4];
        for (int i = 0; i < 400; i++) {
            // Both bounds are inclusive, so 3 must be a possible result as well as 0.
            int value = GameUtil.randomInt(0, 3);
            assertTrue(value >= 0 && value <= 3);
            seen[value] = true;
        }
        assertTrue(seen[0] && seen[3]);
    }

    @Test
    public void textsComeInTheirGroups() {
        String[][] texts = GameUtil.loadTexts("/texts.txt");
        assertEquals(6, texts.length);
        assertEquals("Off", texts[0][16]);
        assertEquals("Score", texts[0][20]);
        assertEquals(6, texts[1].length);
        assertEquals(2, texts[2].length);
        assertEquals(3, texts[4].length);
        assertEquals(Arrays.asList("Resume", "Volume", "Vibration", "Main Menu"), Arrays.asList(texts[5]));
    }

    @Test
    public void contentParserReportsAndSkipsAMalformedLine() throws Exception {
        ByteArrayOutputStream errors = new ByteArrayOutputStream();
        PrintStream err = System.err;
        // The parser's report goes to System.err, so it is captured here and restored even if
        // parse throws.
        System.setErr(new PrintStream(errors, true));
        Vector items;
        try {
            items = new ContentParser().parse(new ByteArrayInputStream("text Hi there\nnonsense\n\nbanner Sale\n".getBytes("UTF-8")));
        } finally {
            System.setErr(err);
        }
        assertEquals(2, items.size());
        assertEquals("Hi there", items.elementAt(0));
        assertTrue(items.elementAt(1) instanceof AdBanner);
        assertTrue(errors.toString().contains("(position:line 2)"));
    }

    @Test
    public void settingsAreWrittenAndReadBack() {
        String key = BaseScreen.settingsKey;
        byte vibration = BaseScreen.vibrationOn;
        int score = BaseScreen.scoreReached;
        try {
            // A separate key keeps the game's own saved settings from being overwritten.
            BaseScreen.settingsKey = "rulesTest";
            BaseScreen.loadSettings();
            assertEquals(10, RecordManager.readRecords("rulesTest").length);
            BaseScreen.vibrationOn = 1;
            BaseScreen.scoreReached = 4321;
            BaseScreen.saveSettings();
            // The fields are cleared before loading, so the asserted values can only come from the
            // store.
            BaseScreen.vibrationOn = 0;
            BaseScreen.scoreReached = 0;
            BaseScreen.loadSettings();
            assertEquals(1, BaseScreen.vibrationOn);
            assertEquals(4321, BaseScreen.scoreReached);
        } finally {
            BaseScreen.settingsKey = key;
            BaseScreen.vibrationOn = vibration;
            BaseScreen.scoreReached = score;
        }
    }
}
