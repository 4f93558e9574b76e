/*
 * Plays the game through the emulator as one long session: each test starts on the screen the one
 * before left, so the method names fix the running order and renaming one can break the rest.
 * Helpers wait on the screen id and its stateA, press keys, and write the level's fields to steer
 * play quickly, such as moving the fuel cell or an enemy onto the player or setting hits and
 * lives. The last test answers the game's ad and store requests from a local HTTP server on the
 * configured ad server's port.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Game.*;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * One test a job, played in order on one running MIDlet, as a player goes from the start through
 * the menus into the levels.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameJobsTest {

    /**
     * Shared by all tests and set once in startGame.
     */
    static MidletHolder holder;

    @BeforeClass
    public static void startGame() throws Exception {
        holder = Game.start();
    }

    static MenuScreen menu() {
        return holder.menuScreen;
    }

    static GameScreen game() {
        return holder.gameScreen;
    }

    static void menuState(final int state) throws InterruptedException {
        waitFor(new Condition() {
            public boolean holds() {
                // screenId 0 is the menu screen; menu() can still be null before that screen is
                // built.
                return holder.screenId == 0 && menu() != null && menu().stateA == state;
            }
        }, 10000);
    }

    static void gameState(final int state) throws InterruptedException {
        waitFor(new Condition() {
            public boolean holds() {
                // screenId 1 is the level screen; the longer timeout leaves room for level intros
                // to play out.
                return holder.screenId == 1 && game().stateA == state;
            }
        }, 30000);
    }

    static void selectRow(int row) throws InterruptedException {
        // Steps DOWN until the highlighted row is row, then chooses it; rows wrap, as b_mainMenu
        // shows.
        while (menu().stateB != row) {
            press(DOWN);
        }
        press(SELECT);
    }

    /** Starts a game from the main menu, through the story and the instructions. */
    static void newGame() throws InterruptedException {
        // Row 0 starts a game; states 14 and 13 are the two pages on the way, each left with
        // SELECT.
        menuState(6);
        selectRow(0);
        menuState(14);
        press(SELECT);
        menuState(13);
        press(SELECT);
    }

    /** Waits until the level is playing: its intro is over and the player no longer blinks. */
    static void playing() throws InterruptedException {
        gameState(14);
        waitFor(new Condition() {
            public boolean holds() {
                return !game().levelStart && !game().player.active;
            }
        }, 20000);
    }

    /** Brings the fuel cell to the player until the hits left come down to hits. */
    static void catchBallTo(final int hits) throws InterruptedException {
        waitFor(new Condition() {
            public boolean holds() {
                // Moving the cell onto the player on every poll keeps it there until the game loop
                // has counted the catch.
                if (game().ballHits != hits) {
                    game().ballX = game().player.posX;
                    game().ballY = game().player.posY;
                }
                return game().ballHits == hits;
            }
        }, 10000);
    }

    /** Catches the level's last fuel cell and waits for the level-complete screen. */
    static void finishLevel() throws InterruptedException {
        playing();
        // With one hit left, a single catch ends the level; state 21 is its complete screen.
        game().ballHits = 1;
        catchBallTo(0);
        gameState(21);
    }

    /** Brings the enemy onto the player until done holds. */
    static void touch(final Enemy enemy, final Condition done) throws InterruptedException {
        waitFor(new Condition() {
            public boolean holds() {
                enemy.x = game().player.posX;
                // Moved again on each poll, as the enemy's own update moves it on every frame.
                enemy.y = game().player.posY + 7;
                return done.holds();
            }
        }, 10000);
    }

    /** Catches fuel cells from 5 hits left to 4, which brings in an enemy, and returns it. */
    static Enemy newEnemy() throws InterruptedException {
        // The new enemy is appended, so it is found at the old count's index.
        final int before = game().enemyCount;
        game().ballHits = 5;
        catchBallTo(4);
        waitFor(new Condition() {
            public boolean holds() {
                return game().enemyCount == before + 1;
            }
        }, 2000);
        final Enemy enemy = (Enemy) game().enemies.elementAt(before);
        waitFor(new Condition() {
            public boolean holds() {
                // Younger enemies cannot hurt, so the touch tests wait until age passes 30.
                return enemy.age > 30;
            }
        }, 10000);
        return enemy;
    }

    /** The last life ends as an enemy's touch ends it: the player explodes. */
    static void loseLastLife() throws InterruptedException {
        playing();
        // With one life left, setting exploding plays out the death that an enemy's touch starts,
        // leading to state 18.
        game().player.lives = 1;
        game().player.exploding = true;
        gameState(18);
    }

    @Test
    public void a_start() throws Exception {
        // State 1 asks about sound; SOFT1 answers yes and sets full volume, and SELECT leaves
        // state 5, the splash, for the six-row main menu.
        menuState(1);
        assertEquals("Enable sound?", BaseScreen.texts[0][6]);
        press(SOFT1);
        menuState(5);
        assertEquals(100, SoundPlayer.getVolume());
        assertNotNull(menu().splashImage);
        press(SELECT);
        menuState(6);
        assertEquals(6, menu().strings.length);
    }

    @Test
    public void b_mainMenu() throws Exception {
        menuState(6);
        assertEquals(0, menu().stateB);
        // UP from row 0 wraps to row 5 and DOWN wraps back to row 0.
        press(UP);
        assertEquals(5, menu().stateB);
        press(DOWN);
        assertEquals(0, menu().stateB);
        selectRow(1);
        menuState(8);
        press(SOFT2);
        menuState(6);
    }

    @Test
    public void c_options() throws Exception {
        selectRow(1);
        menuState(8);
        int volume = SoundPlayer.getVolume();
        // Each SELECT on the first row raises the volume by 10 and from 100 wraps to 0, so
        // stepping up to 100 and pressing once more gives 0.
        press(SELECT);
        assertEquals(volume < 100 ? volume + 10 : 0, SoundPlayer.getVolume());
        while (SoundPlayer.getVolume() < 100) {
            press(SELECT);
        }
        press(SELECT);
        assertEquals(0, SoundPlayer.getVolume());
        // a sound the phone cannot play leaves its slot empty, and volume and play skip it
        SoundPlayer.initialiseSounds(new String[] {"/sounds/theme1.mid", "/sounds/lvlComplete.amr", "/sounds/lvlFail.mid"}, 0);
        press(SELECT);
        assertEquals(10, SoundPlayer.getVolume());
        SoundPlayer.playSound(1, 1);
        // Puts playable sounds back in all three slots for the later tests.
        SoundPlayer.initialiseSounds(new String[] {"/sounds/theme1.mid", "/sounds/lvlComplete.mid", "/sounds/lvlFail.mid"}, 0);
        press(DOWN);
        byte vibration = BaseScreen.vibrationOn;
        // Row 1 toggles vibrationOn between 0 and 1.
        press(SELECT);
        assertEquals(1 - vibration, BaseScreen.vibrationOn);
        press(SOFT2);
        menuState(6);
    }

    @Test
    public void d_instructionsHighScoresAbout() throws Exception {
        selectRow(2);
        menuState(13);
        // Reached from the menu, state 13 must already count the story as finished.
        assertTrue(menu().storyFinished);
        press(SOFT2);
        menuState(6);

        selectRow(3);
        menuState(10);
        // Each highScoreNames entry is name^score, which state 10 splits into scoreNames and
        // scoreValues, five rows in all.
        assertEquals(BaseScreen.highScoreNames[0], menu().scoreNames[0] + "^" + menu().scoreValues[0]);
        assertEquals(5, menu().scoreNames.length);
        press(SOFT2);
        menuState(6);

        selectRow(4);
        menuState(11);
        // Row 4's page, state 11, opens with name and version from the manifest properties, then
        // an empty line.
        assertEquals("Unnamed v 1.0.0", menu().entityList.elementAt(0));
        assertEquals("", menu().entityList.elementAt(1));
        press(SOFT2);
        menuState(6);
    }

    @Test
    public void e_play() throws Exception {
        newGame();
        playing();
        // The first level needs 8 catches; one is taken here and f_enemy goes on in this same
        // level.
        assertEquals(1, game().levelNumber);
        assertEquals(8, game().ballHits);
        catchBallTo(7);
    }

    @Test
    public void f_enemy() throws Exception {
        // The shield is on from the start, so the enemy wandering into the player before the
        // test's own touch cannot end a life.
        game().powerActive = false;
        game().shieldIsActive = true;
        final Enemy enemy = newEnemy();
        game().powerActive = false;
        game().freezeIsActive = false;
        // A changed position shows the enemy moves, and the bounds checks show its bouncing keeps
        // it on screen.
        final int x0 = enemy.x, y0 = enemy.y;
        waitFor(new Condition() {
            public boolean holds() {
                return enemy.x != x0 || enemy.y != y0;
            }
        }, 3000);
        assertTrue(enemy.x >= 0 && enemy.x <= BaseScreen.screenWidth - Enemy.width);
        assertTrue(enemy.y >= 0 && enemy.y <= BaseScreen.screenHeight - Enemy.height);

        game().freezeIsActive = true;
        // One frame lets the freeze take hold before the position is read; four more frames must
        // leave it unchanged.
        frames(1);
        int x = enemy.x, y = enemy.y;
        frames(4);
        assertEquals(x, enemy.x);
        assertEquals(y, enemy.y);
        game().freezeIsActive = false;

        touch(enemy, new Condition() {
            public boolean holds() {
                // a power-up running out would switch the shield off with it
                game().powerActive = false;
                return !enemy.canHurt;
            }
        });
        // With the shield on, the touch clears canHurt without starting an explosion.
        assertFalse(game().player.exploding);
        game().shieldIsActive = false;

        final Enemy second = newEnemy();
        final int lives = game().player.lives;
        touch(second, new Condition() {
            public boolean holds() {
                return game().player.exploding;
            }
        });
        // The life is lost once the explosion plays out, and the level then holds no enemies.
        waitFor(new Condition() {
            public boolean holds() {
                return game().player.lives == lives - 1;
            }
        }, 5000);
        assertEquals(0, game().enemyCount);
    }

    @Test
    public void g_levelComplete() throws Exception {
        playing();
        int score = game().gameScore;
        finishLevel();
        GameScreen level = game();
        // Level 1's cells give hitScore 800 and each life left adds 500; the session total joins
        // the running gameScore, saved as settings record index 8.
        assertEquals(800, level.hitScore);
        assertEquals(level.player.lives * 500, level.lifeUpScore);
        assertEquals(level.hitScore + level.lifeUpScore + level.timeScore, level.sessionScore);
        assertEquals(score + level.sessionScore, level.gameScore);
        assertEquals("" + level.gameScore, RecordManager.readRecords(BaseScreen.settingsKey)[8]);
        // SELECT leaves the complete screen for level 2, which has one obstacle.
        press(SELECT);
        playing();
        assertEquals(2, level.levelNumber);
        assertEquals(1, level.obstacles.length);

        // a game continued at level 14 plays level 15, the last, and then shows the win screen
        finishLevel();
        // Set on the complete screen, so the next SELECT moves on to level 15.
        level.levelNumber = 14;
        press(SELECT);
        finishLevel();
        assertEquals(15, level.levelNumber);
        press(SELECT);
        // The level played after level 15's complete screen is still number 15, with 28 cells and
        // 4 obstacles; finishing it leads to state 20 and then to name entry, state 22.
        playing();
        assertEquals(15, level.levelNumber);
        assertEquals(28, level.ballHits);
        assertEquals(4, level.obstacles.length);
        finishLevel();
        press(SELECT);
        gameState(20);
        press(SELECT);
        gameState(22);
        // SOFT1 leaves name entry for the main menu, where h_pause starts a new game.
        press(SOFT1);
    }

    @Test
    public void h_pause() throws Exception {
        newGame();
        playing();
        // SOFT1 while playing pauses the level, state 19, with four menu items.
        press(SOFT1);
        gameState(19);
        assertEquals(4, game().pauseMenuItems.length);
        // Two DOWNs reach item 2, the vibration toggle, whose label ends in texts[0][16] or
        // texts[0][17] by the new setting.
        press(DOWN);
        press(DOWN);
        byte vibration = BaseScreen.vibrationOn;
        press(SELECT);
        assertEquals(1 - vibration, BaseScreen.vibrationOn);
        assertTrue(game().pauseMenuItems[2].endsWith(BaseScreen.texts[0][16 + BaseScreen.vibrationOn]));
        // Item 1 steps the volume like the options row; item 0 resumes play, state 14.
        press(UP);
        int volume = SoundPlayer.getVolume();
        press(SELECT);
        assertEquals(volume < 100 ? volume + 10 : 0, SoundPlayer.getVolume());
        press(UP);
        press(SELECT);
        gameState(14);

        press(SOFT1);
        gameState(19);
        // UP from the top item wraps to the last; its SELECT sets counter to 1, and SOFT1 then
        // returns to the main menu with its images loaded.
        press(UP);
        press(SELECT);
        assertEquals(1, game().counter);
        press(SOFT1);
        menuState(6);
        assertNotNull(menu().renderer);
        assertNotNull(menu().menuItemsImage);
    }

    @Test
    public void i_gameOver() throws Exception {
        newGame();
        // After game over, SOFT1 starts again with a level intro and 3 lives.
        loseLastLife();
        press(SOFT1);
        gameState(14);
        assertTrue(game().levelStart);
        assertEquals(3, game().player.lives);
    }

    @Test
    public void j_nameEntry() throws Exception {
        loseLastLife();
        final int score = game().gameScore;
        assertTrue(score >= 5000);
        // The score carried from the earlier tests is at least 5000; SOFT2 then opens name entry,
        // state 22.
        press(SOFT2);
        gameState(22);
        // UP turns the first letter to 'Z', and two DOWNs from there give 'B'.
        press(UP);
        assertEquals('Z', game().nameBuffer.charAt(0));
        press(DOWN);
        press(DOWN);
        assertEquals('B', game().nameBuffer.charAt(0));
        // RIGHT moves the cursor, held in stateB, to positions 1 to 6; the '0' key pressed there
        // still leaves the saved name as "B".
        for (int i = 1; i < 7; i++) {
            press(RIGHT);
            assertEquals(i, game().stateB);
            press('0');
        }
        // SOFT1 saves the name; the table must then hold "B^score" and stay ordered from highest
        // score down.
        press(SOFT1);
        menuState(6);
        String[] table = BaseScreen.highScoreNames;
        int row = java.util.Arrays.asList(table).indexOf("B^" + score);
        assertTrue(row >= 0);
        for (int i = 1; i < table.length; i++) {
            assertTrue(Integer.parseInt(table[i - 1].split("\\^")[1]) >= Integer.parseInt(table[i].split("\\^")[1]));
        }
    }

    /**
     * Each %s takes the server URL, which ends in '/', so both image lines fetch /img; the last
     * line is malformed and ContentParser skips it.
     */
    static final String CONTENT = "text Hello\nimage %simg\nimage %simg\nbanner Sale\nnot an item\n";

    @Test
    public void k_adAndStore() throws Exception {
        final URI server = new URI(AdConfig.serverUrl());
        final String[] query = new String[1];
        // Bound on the loopback address at the port of Ad-Server-Url, so the game's requests reach
        // this server.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", server.getPort()), 0);
        HttpHandler content = new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                // Kept for the check on game id and screen size in the query.
                query[0] = exchange.getRequestURI().getQuery();
                reply(exchange, String.format(CONTENT, server, server).getBytes("UTF-8"));
            }
        };
        http.createContext("/adWrapServlet", content);
        http.createContext("/store", content);
        http.createContext("/img", new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                reply(exchange, GameUtil.readBytes(GameJobsTest.class.getResourceAsStream("/enemy.png")));
            }
        });
        http.start();
        try {
            // Menu screen at stateA 0 fetches the ad; the wait ends once adLoaded is set.
            holder.switchScreen((byte) 0, (byte) 0);
            waitFor(new Condition() {
                public boolean holds() {
                    return menu().adLoaded;
                }
            }, 10000);
            assertTrue(query[0].contains("gid=1&wd=240&ht=320"));
            assertEquals("Hello", menu().adText);
            assertNotNull(menu().adImage);
            assertNotNull(menu().adBanner);
            // SOFT1 moves on to the sound question and drops the banner; SOFT2 there answers no
            // and mutes.
            press(SOFT1);
            menuState(1);
            assertNull(menu().adBanner);
            assertTrue(SoundPlayer.getVolume() > 0);
            press(SOFT2);
            menuState(5);
            assertEquals(0, SoundPlayer.getVolume());

            // Built by hand with a long description and the test server's store path, then shown
            // as screen 2; the description wraps into several lines.
            final StoreScreen store = new StoreScreen(holder);
            store.description = "Pictures of the power station, fresh from the server, one for each level.";
            store.assetPath = server + "store";
            holder.storeScreen = store;
            holder.switchScreen((byte) 2, (byte) 0);
            assertTrue(store.entityList.size() > 1);
            press(SOFT1);
            waitFor(new Condition() {
                public boolean holds() {
                    return store.stateA == 1;
                }
            }, 10000);
            // SELECT in state 1 fetches the store content, whose two image lines give two images.
            press(SELECT);
            waitFor(new Condition() {
                public boolean holds() {
                    // state 2 is set before its images are fetched and collected
                    return store.stateA == 2 && store.images != null && store.images.size() == 2;
                }
            }, 10000);
            // RIGHT and LEFT step through the two images, wrapping from 1 to 0 and back.
            press(RIGHT);
            assertEquals(1, store.stateB);
            press(RIGHT);
            assertEquals(0, store.stateB);
            press(LEFT);
            assertEquals(1, store.stateB);
        } finally {
            // Stopped even when an assert fails, so the port is freed.
            http.stop(0);
        }
    }

    /**
     * The length sent in the headers matches the bytes written, and closing the body stream
     * completes the exchange.
     */
    static void reply(HttpExchange exchange, byte[] body) throws java.io.IOException {
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
