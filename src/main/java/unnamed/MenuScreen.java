/*
 * Runs the game's front end as a state machine keyed on stateA. setState does the one-time setup
 * of a state and zeroes counter, update reads the keys pressed this frame and moves between
 * states, and paint draws whichever state is current. The flow runs from an ad requested from a
 * server (0), through a sound choice (1), an animated logo (3), a staged resource load (4) and a
 * splash (5), into the main menu (6), whose items open states 7 to 12. The story (14) and
 * instructions (13) lead into GameScreen, and images are released when their state is left so the
 * memory can be reclaimed.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen extends BaseScreen {

    /* ---------------------------------------- ad ---------------------------------------- */

    public Image adImage = null;
    public String adText = "";
    public AdBanner adBanner = null;
    public boolean adLoaded = false;
    
    /* ---------------------------------------- intro ---------------------------------------- */
    
    public int textX, textY;
    public Image[] logoImages; // intro images
    public Image[] blockImages;
    public Image studioLogo;
    /**
     * logoIndex cycles 0, 1, 2 and picks the logo frame, its block frame and the matching position
     * rows. blockIndex cycles 0 to 5 and only decides whether the block is drawn (while below 3),
     * so blocks show for three steps out of every six.
     */
    public byte logoIndex = 0;
    public byte blockIndex = 0;
    public int studioLogoX = 12;
    public int studioLogoY = 148;
    /**
     * Each row is an x,y pair for the image of the same index, so both arrays need one row per
     * entry of logoImages and blockImages.
     */
    public int[][] logoPositions = new int[][] { {58,56}, {59,64}, {58,59} };
    public int[][] blockPositions = new int[][] { {0,74}, {29,0}, {70,0} };

    /* ---------------------------------------- menu ---------------------------------------- */

    public Image splashImage;
    public Image menuItemsImage;
    public Image menuButtonImage;
    public Image submenuImage;
    public Image instructionsImage;
    public Image powerupsImage;
    public String[] scoreNames;
    public String[] scoreValues;


    /**
     * True when the instructions were opened from the controls item rather than from the story;
     * state 13 uses it to choose where back leads, whether 0x8000 starts the game, and which
     * status labels to draw.
     */
    public boolean storyFinished;

    public MenuScreen(MidletHolder holder) {
        super(holder);
    }

    /**
     * Builds the background renderer used by drawBackground and loads the menu art. It must run
     * before any state that paints the menu; state 4 calls it at counter 2.
     */
    public final void loadImages() {
        renderer = new AnimatedBackground((byte) 0, (byte) 4);
        menuItemsImage = GameUtil.loadImage("/menu/menu_items.png");
        menuButtonImage = GameUtil.loadImage("/menu/menu_button.png");
        submenuImage = GameUtil.loadImage("/menu/submenu.png");
        instructionsImage = GameUtil.loadImage("/instructions_screen.png");
        powerupsImage = GameUtil.loadImage("/powerups_info.png");
    }

    /**
     * Clears the menu references and then requests a collection, so the memory is free for the
     * GameScreen built right after each call.
     */
    private void unloadImages() {
        renderer = null;
    	menuItemsImage = null;
    	menuButtonImage = null;
    	submenuImage = null;
    	instructionsImage = null;
        powerupsImage = null;
        System.gc();
    }

    /**
     * Picks one of four theme files at random and passes it together with the level complete and
     * fail tunes. The second argument is 100 when state is true and 0 when false, which is what
     * separates the muted start from the normal one. If randomInt returned a value outside 0 to 3,
     * no case would run and initialiseSounds would not be called.
     */
    private static void playMusic(boolean state) {
        int songIndex = GameUtil.randomInt(0, 3);
        switch (songIndex) {
            case 0 : if (state) SoundPlayer.initialiseSounds(new String[]{"/sounds/theme1.mid", "/sounds/lvlComplete.mid", "/sounds/lvlFail.mid"}, 100);
            else SoundPlayer.initialiseSounds(new String[]{"/sounds/theme1.mid", "/sounds/lvlComplete.mid", "/sounds/lvlFail.mid"}, 0);
            break;
            case 1 : if (state) SoundPlayer.initialiseSounds(new String[]{"/sounds/theme2.mid", "/sounds/lvlComplete.mid", "/sounds/lvlFail.mid"}, 100);
            else SoundPlayer.initialiseSounds(new String[]{"/sounds/theme2.mid", "/sounds/lvlComplete.mid", "/sounds/lvlFail.mid"}, 0);
            break;
            case 2 : if (state) SoundPlayer.initialiseSounds(new String[]{"/sounds/theme3.mid", "/sounds/lvlComplete.mid", "/sounds/lvlFail.mid"}, 100);
            else SoundPlayer.initialiseSounds(new String[]{"/sounds/theme3.mid", "/sounds/lvlComplete.mid", "/sounds/lvlFail.mid"}, 0);
            break;
            case 3 : if (state) SoundPlayer.initialiseSounds(new String[]{"/sounds/theme4.mid", "/sounds/lvlComplete.mid", "/sounds/lvlFail.mid"}, 100);
            else SoundPlayer.initialiseSounds(new String[]{"/sounds/theme4.mid", "/sounds/lvlComplete.mid", "/sounds/lvlFail.mid"}, 0);
            break;
        }
    }

    /**
     * Stores the new state and zeroes counter, which states reuse as a frame count (3), a loading
     * step (4) or an info box flag (6, 7). States 7 and 9 may forward to another state by calling
     * setState again, which zeroes counter a second time.
     */
    public final void setState(byte stateA) {
        this.stateA = stateA;
        counter = 0;
        switch (this.stateA) {
            case 0 : {
                String url = AdConfig.serverUrl();
                String gid = AdConfig.gameId();
                System.out.println("W = " + screenWidth + ", H = " + screenHeight);
                // The ad request carries the screen size so the server can size the creative. The
                // send is issued here, and update polls request.response each frame until it comes.
                url += "adWrapServlet?gid=" + gid + "&wd=" + screenWidth + "&ht=" + screenHeight + "&msisdn=" + "1212121212" + "&reqID=" + "101";
                request = new AdRequest(url);
                request.send();
                break;
            }
            case 1 : {
                try {
                    // Loads logo1 to logo3 and block1 to block3 in pairs. A failed load is only
                    // printed, so the slots after the failure stay null.
                    logoImages = new Image[3];
                    blockImages = new Image[3];
                    for (byte a = 0; a < logoImages.length; a++) {
                        logoImages[a] = Image.createImage("/logo/logo" + (a+1) + ".png");
                        blockImages[a] = Image.createImage("/logo/block" + (a+1) + ".png");
                    }
                    studioLogo = Image.createImage("/logo/synqua.png");
                } catch (Exception ex) {
                    System.out.println("Error in MenuScreen() : " + ex);
                }
                break;
            }
            case 3 : {
                break;
            }
            case 4 : {
                break;
            }
            case 5 : {
                SoundPlayer.playSound(0, -1);
                break;
            }
            case 6 : {
                // main menu
                strings = new String[texts[1].length];
                System.arraycopy(texts[1], 0, strings, 0, strings.length);
                break;
            }
            case 7 : {
                // Once skipStartMenu is set to 1 in the start submenu, entering state 7 jumps
                // straight to the story and never shows the submenu again.
                if (skipStartMenu == 1) { // submenu skipped once a game was started
                    setState((byte) 14);
                    System.out.println("go to game directly");
                }
                else {
                    System.out.println("go to start game submenu");
                    // start game submenu
                    stateC = 0; // reset selected item
                    // The start submenu gets its labels from texts[2] in the same way, and their
                    // count bounds stateC.
                    strings = new String[texts[2].length];
                    System.arraycopy(texts[2], 0, strings, 0, strings.length);
                }
                break;
            }
            case 8 : {
                // options submenu
                stateC = 0; // reset selected item
                break;
            }
            case 9 : { // controls
                // Controls reuse the instructions screen. setState(13) does not touch
                // storyFinished, so setting the flag afterwards still tells state 13 it was opened
                // from the menu.
                setState((byte) 13);
                storyFinished = true;
                break;
            }
            case 10 : {
                // Splits the stored entries here, so paint in state 10 always finds scoreNames and
                // scoreValues filled.
                splitHighScores();
                break;
            }
            case 11 : {
                String text = AdConfig.getName() + " v " + AdConfig.getVersion() + " ^^" + texts[3][2];
                entityList = TextWrapper.wrap(menuFontMain, text, screenWidth);
                textX = screenWidth >> 1;
                // Subtraction binds tighter than the shift, so the whole free height is halved to
                // centre the text block. For example, with a screen height of 320, four lines and
                // lineStep 15: (320 - 60) >> 1 = 130.
                textY = screenHeight - (entityList.size() * lineStep) >> 1;
                break;
            }
            case 12 : {
                break;
            }
            case 13 : {
                textX = screenWidth >> 1;
                // Places the text below the title, leaving 5 px above and below one line of
                // TextWrapper height.
                textY = 5 + TextWrapper.lineHeight + 5;
                break;
            }
            case 14 : {
                // The story is wrapped 10 px narrower than the screen, giving a 5 px margin on
                // each side once it is centred.
                entityList = TextWrapper.wrap(menuFontLight, texts[3][0], screenWidth - 10);
                textX = screenWidth >> 1;
                // Same centring as the about screen: (screenHeight - lines * lineStep) / 2.
                textY = screenHeight - (entityList.size() * lineStep) >> 1;
                break;
            }
            case 127 : {
                break;
            }
        }
    }

    public final void update() {
        updateKeys();
        switch (stateA) {
            case 0 : {
                // ad
                if (request != null && request.response != null) {
                    ContentParser parser = new ContentParser();
                    Vector<?> content = parser.parse(new ByteArrayInputStream(request.response));
                    parseContent(content);
                    request = null;
                }
                // Skipping is ignored until adLoaded is set. A banner that is present is released
                // before the logo state starts.
                if ((pressedNow & 0x8000) != 0 && adLoaded) {
                    if (adBanner != null) {
                        adBanner.release();
                        adBanner = null;
                    }
                    setState((byte) 1);
                }
                break;
            }
            case 1 : {
                // logo
                if ((pressedNow & 0x8000) != 0 || (pressedNow & 0x4020) != 0) {
                    setState((byte) 3);
                    playMusic(true);
                }
                else if ((pressedNow & 0x10000) != 0) { // start with music muted
                    setState((byte) 3);
                    playMusic(false);
                }
                break;
            }
            case 3 : {
                // intro (game logo)
                if (counter < 40) {
                    if (counter % 2 == 0) {
                        if (logoIndex < 2) logoIndex++;
                        else logoIndex = 0;
                        if (blockIndex < 5) blockIndex++;
                        else blockIndex = 0;
                    }
                    counter++;
                } else {
                    // The intro images are dropped before the state changes, and paint in state 4
                    // does not use them.
                    logoImages = null;
                    blockImages = null;
                    studioLogo = null;
                    setState((byte) 4);
                }
                break;
            }
            case 4 : {
                // load main menu resources
                if (counter < 10) {
                    switch (counter) {
                        case 0 : {
                            loadSettings();
                            break;
                        }
                        case 1 : {
                            splashImage = GameUtil.loadImage("/splash.png");
                            break;
                        }
                        case 2 : {
                            loadImages();
                            break;
                        }
                    }
                    counter++;
                } else setState((byte) 5); // show splash screen
                break;
            }
            case 5 : {
                // 0xdffff spans many key bits, so most keys leave the splash.
                if ((pressedNow & 0xdffff) != 0) setState((byte) 6); // go to main menu
                break;
            }
            case 6 : {
                // The splash is needed only in state 5, so its reference is dropped on every menu
                // frame.
                splashImage = null;
                // paint shows the info box while counter is 1. This mask closes it by setting
                // counter back to 0, and the navigation branches below do nothing while it is
                // open.
                if ((pressedNow & 0x10000) != 0) {
                    // close the info box
                    if (counter == 1) counter = 0;
                }
                else if ((pressedNow & 0x404) != 0) {
                    if (counter == 0) {
                        // Selection wraps: moving back from item 0 with six items lands on item 5,
                        // and moving forward from the last item returns to 0.
                        if (stateB > 0) stateB--;
                        else stateB = (byte)(strings.length - 1);
                    }
                }
                else if ((pressedNow & 0x900) != 0) {
                    if (counter == 0) {
                        if (stateB < strings.length - 1) stateB++;
                        else stateB = 0;
                    }
                }
                else if ((pressedNow & 0x4020) != 0) {
                    // Maps item stateB to state 7 + stateB. For example, item 0 opens state 7
                    // (start), item 1 opens 8 (options) and item 3 opens 10 (high scores).
                    setState((byte) (6 + stateB + 1));
                }
                break;
            }
            case 7 : {
                // start game submenu
                if ((pressedNow & 0x10000) != 0) {
                    // Back closes the info box when it is open; otherwise it returns to the main
                    // menu.
                    if (counter == 0) { setState((byte)6); } else counter = 0;
                }
                else if ((pressedNow & 0x404) != 0) {
                    if (counter == 0) {
                        if (stateC > 0) stateC--;
                        else stateC = (byte)(strings.length - 1);
                    }
                }
                else if ((pressedNow & 0x900) != 0) {
                    if (counter == 0) {
                        if (stateC < strings.length - 1) stateC++;
                        else stateC = 0;
                    }
                }
                else if ((pressedNow & 0x4020) != 0) {
                    // Item 0 builds the GameScreen at once. Item 1 sets skipStartMenu, difficulty
                    // and scoreReached and then shows the story.
                    if (stateC == 0) {
                        System.out.println("continue game");
                        // Menu images and the background renderer are released before GameScreen
                        // is built, so its own loads have the freed memory. canvas.menuScreen
                        // is nulled so this screen can be collected.
                        unloadImages();
                        canvas.menuScreen = null;
                        canvas.gameScreen = new GameScreen(canvas);
                        canvas.switchScreen((byte) 1, (byte) 14);
                        difficulty = 3;
                    } else if (stateC == 1) {
                        // The first direct start sets difficulty and the score reached here, then
                        // shows the story.
                        skipStartMenu = 1; // skip this submenu next time
                        difficulty = 3;
                        scoreReached = 0;
                        System.out.println("go to game directly");
                        setState((byte) 14);
                    }
                }
                break;
            }
            case 8 : {
                // options submenu
                if ((pressedNow & 0x10000) != 0) {
                    setState((byte) 6);
                }
                else if ((pressedNow & 0x404) != 0) {
                    // Options selection moves only between items 0 and 1 and wraps at both ends.
                    if (stateC > 0) stateC--;
                    else stateC = 1;
                }
                else if ((pressedNow & 0x900) != 0) {
                    if (stateC < 1) stateC++;
                    else stateC = 0;
                }
                else if ((pressedNow & 0x4000) != 0) {
                    // Volume goes up in steps of 10 and wraps after 100, for example 90, 100, then
                    // 0. Vibration toggles between 0 and 1 through 1 - vibrationOn.
                    if (stateC == 0) {
                        if (SoundPlayer.getVolume() < 100) SoundPlayer.setVolume(SoundPlayer.getVolume() + 10);
                        else SoundPlayer.setVolume(0);
                    }
                    else if (stateC == 1) vibrationOn = (byte)(1 - vibrationOn);
                    else if (stateC == 2) mode = (byte)(1 - mode);
                }
                break;
            }
            case 9 : {
                // controls
                if ((pressedNow & 0x10000) != 0) {
                    setState((byte) 6);
                }
                break;
            }
            case 10 : {
                if ((pressedNow & 0x10000) != 0) {
                    setState((byte) 6);
                }
                break;
            }
            case 11 : {
                // game name and version
                if ((pressedNow & 0x10000) != 0) {
                    setState((byte) 6);
                }
                break;
            }
            case 12 : {
                // exit midlet
                if ((pressedNow & 0x8000) != 0) {
                    // Settings are saved before exitMidlet, so the changes made in this session
                    // are kept.
                    saveSettings();
                    MidletHolder.midlet.exitMidlet(true);
                } else if ((pressedNow & 0x10000) != 0) setState((byte) 6);
                break;
            }
            case 13 : {
                // instructions
                if ((pressedNow & 0x4020) != 0 || (((pressedNow & 0x8000) != 0) && !storyFinished)) {
                    unloadImages();
                    canvas.menuScreen = null;
                    canvas.gameScreen = new GameScreen(canvas);
                    canvas.switchScreen((byte) 1, (byte) 14);
                } else if ((pressedNow & 0x10000) != 0) {
                    if (storyFinished) {
                        setState((byte) 6);
                        storyFinished = false;
                    } else setState((byte) 14);
                }
                break;
            }
            case 14 : {
                // story
                if ((pressedNow & 0x4020) != 0 || (pressedNow & 0x8000) != 0) {
                    setState((byte) 13);
                } else if ((pressedNow & 0x10000) != 0) {
                    setState((byte) 6);
                }
            }
            case 127 : {
                break;
            }
        }
    }

    public final void paint(Graphics g) {
        paintCount++;
        // The font is set again after clearing, before any state draws text.
        g.setFont(GameUtil.font);
        // Clears the whole screen to black each frame before a state draws. paintCount counts the
        // paint calls.
        BaseScreen.setClipRect(g,  0, 0, screenWidth, screenHeight);
        g.setColor(0x000000);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setFont(GameUtil.font);
        g.setColor(0xffffff);
        switch (stateA) {
            case 0 : {

                // The ad keeps showing "please wait" until adLoaded. After that, the image is
                // centred, the text sits 40 px above the bottom and the banner paints itself.
                g.drawString("Advertisement", screenWidth >> 1, 5, Graphics.HCENTER | Graphics.TOP);
                if (!adLoaded) {
                    g.drawString("please wait ...", screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.TOP);
                } else {
                    if (adImage != null) g.drawImage(adImage, screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
                    if (adText != null && !adText.equals("")) g.drawString(adText, screenWidth >> 1, screenHeight - 40, Graphics.HCENTER | Graphics.BOTTOM);
                    if (adBanner != null) adBanner.paint();
                    drawStatusText(g, texts[0][4], "");
                }
                break;
            }
            case 1 : {
                // logo
                menuFontMain.drawString(g, texts[0][6], screenWidth >> 1, screenHeight >> 1, (byte) (Graphics.HCENTER | Graphics.TOP));
                drawStatusText(g, texts[0][17], texts[0][16]);
                break;
            }
            case 3 : {
                // intro (game logo)
                g.setColor(0xffffff);
                g.fillRect(0, 0, screenWidth, screenHeight);
                // Both the block and the logo are indexed by logoIndex; blockIndex only decides
                // whether the block appears in this frame.
                if (blockIndex < 3) g.drawImage(blockImages[logoIndex], blockPositions[logoIndex][0], blockPositions[logoIndex][1], Graphics.LEFT | Graphics.TOP);
                g.drawImage(logoImages[logoIndex], logoPositions[logoIndex][0], logoPositions[logoIndex][1], Graphics.LEFT | Graphics.TOP);
                g.drawImage(studioLogo, studioLogoX, studioLogoY, Graphics.LEFT | Graphics.TOP);
                break;
            }
            case 4 : {
                menuFontLight.drawString(g, texts[0][8], screenWidth >> 1, screenHeight - 20, (byte) (Graphics.HCENTER | Graphics.BOTTOM));
                // A 160 px white track is centred 15 px above the bottom, and the yellow fill
                // grows 16 px per counter step. For example, counter 5 fills 80 px and counter 10
                // fills the whole track.
                g.fillRect((screenWidth >> 1) - 80, screenHeight - 15, 160, 3);
                g.setColor(0xffe373);
                g.fillRect((screenWidth >> 1) - 80, screenHeight - 15, 16 * counter, 3);
                break;
            }
            case 5 : {
                // The splash is anchored at the bottom left, so a splash taller than the screen
                // loses its top.
                g.drawImage(splashImage, 0, screenHeight, Graphics.LEFT | Graphics.BOTTOM);
                break;
            }
            case 6 : {
                drawBackground(g);
                drawMenu(g, strings, 50);
                if (counter == 1) {
                    g.setColor(0x000000);
                    // The box height follows the number of wrapped itemList lines (lines *
                    // lineStep + 10), and the box is anchored 20 px above the bottom edge.
                    g.fillRect(10, screenHeight - 20 - (itemList.size() * lineStep) - 15,
                            screenWidth - 20, (itemList.size() * lineStep) + 10);
                    g.setColor(0xffffff);
                    g.drawRect(10, screenHeight - 20 - (itemList.size() * lineStep) - 15,
                            screenWidth - 20, (itemList.size() * lineStep) + 10);
                    TextWrapper.drawWrapped(g, menuFontLight, itemList, 0, lineStep,
                            screenWidth >> 1, screenHeight - 25 - (itemList.size() * lineStep),
                            (byte) (Graphics.HCENTER | Graphics.TOP), -1);
                    drawStatusText(g, null, texts[0][0]);
                }
                break;
            }
            case 7 : {
                drawBackground(g);
                // The submenu image starts at y 80, and the button sits 29 px lower per item. Only
                // the selected item gets its label drawn with menuFontDark.
                g.drawImage(submenuImage, (screenWidth >> 1) - 2, 80, Graphics.HCENTER | Graphics.TOP);
                for (int a = 0; a < strings.length; a++) {
                    if (a == stateC) {
                        g.drawImage(menuButtonImage, screenWidth >> 1, 80 + (stateC * 29), Graphics.HCENTER | Graphics.TOP);
                        menuFontDark.drawString(g, strings[a], screenWidth >> 1, 82 + (stateC * 29), (byte) (Graphics.HCENTER | Graphics.TOP));
                    }
                }
                if (counter == 1) {
                    g.setColor(0x000000);
                    g.fillRect(10, screenHeight - 20 - (itemList.size() * lineStep) - 15,
                            screenWidth - 20, (itemList.size() * lineStep) + 10);
                    g.setColor(0xffffff);
                    g.drawRect(10, screenHeight - 20 - (itemList.size() * lineStep) - 15,
                            screenWidth - 20, (itemList.size() * lineStep) + 10);
                    TextWrapper.drawWrapped(g, menuFontLight, itemList, 0, lineStep,
                            screenWidth >> 1, screenHeight - 25 - (itemList.size() * lineStep),
                            (byte) (Graphics.HCENTER | Graphics.TOP), -1);
                    drawStatusText(g, null, texts[0][0]);
                } else drawStatusText(g, null, texts[0][5]); 
                break;
            }
            case 8 : {
                drawBackground(g);
                drawBuffer(g);
                menuFontDark.drawString(g, texts[1][1], screenWidth >> 1, 5, (byte) (Graphics.HCENTER | Graphics.TOP));
                g.setColor(0xffffd8);
                // The highlight frame starts 5 px above the selected row (80 or 120) and is 25 px
                // tall, so it surrounds that row's text.
                int rectY = 0;
                if (stateC == 0) rectY = 80;
                else if (stateC == 1) rectY = 120;
                else if (stateC == 2) rectY = 160;
                g.drawRect(10, rectY - 5, screenWidth - 20, 25);
                menuFontMain.drawString(g, texts[0][11], 50, 80, (byte) (Graphics.LEFT | Graphics.TOP));
                menuFontMain.drawString(g, ":", screenWidth >> 1, 80, (byte) (Graphics.LEFT | Graphics.TOP));
                menuFontMain.drawString(g, "" + SoundPlayer.getVolume(), (screenWidth >> 1) + 20, 80, (byte) (Graphics.LEFT | Graphics.TOP));
                menuFontMain.drawString(g, texts[0][12], 50, 120, (byte) (Graphics.LEFT | Graphics.TOP));
                menuFontMain.drawString(g, ":", screenWidth >> 1, 120, (byte) (Graphics.LEFT | Graphics.TOP));
                // The label is texts[0][16 + vibrationOn], so vibrationOn must stay 0 or 1.
                menuFontMain.drawString(g, texts[0][16 + vibrationOn], (screenWidth >> 1) + 20, 120, (byte) (Graphics.LEFT | Graphics.TOP));
                drawStatusText(g, null, texts[0][5]);
                break;
            }
            case 9 : {
                break;
            }
            case 10 : {
                // highscores
                drawBackground(g);
                drawBuffer(g);
                menuFontDark.drawString(g, texts[1][3], screenWidth >> 1, 5, (byte) (Graphics.HCENTER | Graphics.TOP));
                drawHighScores(g, 40);
                drawStatusText(g, null, texts[0][5]);
                break;
            }
            case 11 : {
                // game name and version
                drawBackground(g);
                drawBuffer(g);
                menuFontDark.drawString(g, texts[1][4], (screenWidth >> 1), 1, (byte) (Graphics.HCENTER | Graphics.TOP));
                TextWrapper.drawWrapped(g, menuFontMain, entityList, 0, lineStep, textX, textY, (byte) (Graphics.TOP | Graphics.HCENTER), -1);
                drawStatusText(g, null, texts[0][5]);
                break;
            }
            case 12 : {
                // leave game
                drawBackground(g);
                drawBuffer(g);
                menuFontMain.drawString(g, texts[0][7], (screenWidth >> 1), screenHeight >> 1, (byte) (Graphics.HCENTER | Graphics.TOP));
                drawStatusText(g, texts[0][2], texts[0][3]);
                break;
            }
            case 13 : {
                // instructions
                drawBackground(g);
                drawBuffer(g);
                menuFontDark.drawString(g, texts[1][2], screenWidth >> 1, 5, (byte) (Graphics.HCENTER | Graphics.TOP));
                g.drawImage(instructionsImage, screenWidth >> 1, 25, Graphics.HCENTER | Graphics.TOP);
                // show only the left half of the collectible image
                g.setClip(14, (screenHeight - 22 - 60) - collectibleImage.getHeight(), collectibleImage.getWidth() >> 1, collectibleImage.getHeight());
                g.drawImage(collectibleImage, 14 - (collectibleImage.getWidth() >> 1), screenHeight - 22 - 60, Graphics.LEFT | Graphics.BOTTOM);
                // The full-screen clip is restored, otherwise the labels and powerups image below
                // would be cut to the narrow strip.
                g.setClip(0, 0, screenWidth, screenHeight);
                menuFontMain.drawString(g, "Fuel Cells", 60, screenHeight - 30 - 60, (byte) (Graphics.LEFT | Graphics.BOTTOM));
                // The powerups image is bottom-anchored 20 px above the edge, and its three labels
                // sit 20 px apart to line up with it.
                g.drawImage(powerupsImage, 20, screenHeight - 20, Graphics.LEFT | Graphics.BOTTOM);
                menuFontMain.drawString(g, "Extra Life", 60, screenHeight - 20 - 40, (byte) (Graphics.LEFT | Graphics.BOTTOM));
                menuFontMain.drawString(g, "Freeze Enemies", 60, screenHeight - 20 - 20, (byte) (Graphics.LEFT | Graphics.BOTTOM));
                menuFontMain.drawString(g, "Protective Shield", 60, screenHeight - 20 - 0, (byte) (Graphics.LEFT | Graphics.BOTTOM));
                if (!storyFinished) drawStatusText(g, "Next", texts[0][5]);
                else drawStatusText(g, null, texts[0][5]);
                break;
            }
            case 14 : {
                // story
                drawBackground(g);
                drawBuffer(g);
                // title
                menuFontDark.drawString(g, "STORY", screenWidth >> 1, 5, (byte) (Graphics.HCENTER | Graphics.TOP));
                // The story is drawn 10 px below the centred textY worked out in setState.
                TextWrapper.drawWrapped(g, menuFontMain, entityList, 0, lineStep, textX, textY + 10, (byte) (Graphics.HCENTER | Graphics.TOP), -1);
                drawStatusText(g, "Next", texts[0][5]);
                break;
            }
            case 127 : {
                Intro.render(g);
                break;
            }
        }
    }

    private void drawBackground(Graphics g) {
        renderer.paint(g);
    }

    private void drawBuffer(Graphics g) {
        // pixels must hold at least screenWidth * screenHeight values. With processAlpha set to
        // true, their alpha blends this layer over the background.
        g.drawRGB(pixels, 0, screenWidth, 0, 0, screenWidth, screenHeight, true);
    }

    private void drawMenu(Graphics g, String[] strings, int bufferY) {
        // The menu image is centred vertically, and item rows are 29 px apart. For example, with a
        // height of 320 and an image 174 px tall, y = 160 - 87 = 73, and item 2's button sits at
        // 131.
        int y = screenHeight >> 1;
        y -= menuItemsImage.getHeight() >> 1;
        g.drawImage(menuItemsImage, screenWidth >> 1, y, Graphics.HCENTER | Graphics.TOP);
        for (int a = 0; a < strings.length; a++) {
            if (a == stateB) {
                g.drawImage(menuButtonImage, screenWidth >> 1, y + (stateB * 29), Graphics.HCENTER | Graphics.TOP);
                menuFontDark.drawString(g, strings[a], screenWidth >> 1, y + 2 + (stateB * 29), (byte) (Graphics.HCENTER | Graphics.TOP));
            }
        }
    }

    private void drawHighScores(Graphics g, int startY) {
        // The name and value columns sit at x 15 and x 125. Rows start 30 px below the header, 25
        // px apart: with startY 40, row 0 is at 70 and row 1 at 95.
        menuFontMain.drawString(g, texts[0][19], 15, startY, (byte) (Graphics.LEFT | Graphics.TOP));
        menuFontMain.drawString(g, texts[0][20], 125, startY, (byte) (Graphics.LEFT | Graphics.TOP));
        for (int a = 0; a < scoreNames.length; a++) {
            menuFontLight.drawString(g, scoreNames[a], 15, startY + 30 + (a*25), (byte) (Graphics.LEFT | Graphics.TOP));
            menuFontLight.drawString(g, scoreValues[a], 125, startY + 30 + (a*25), (byte) (Graphics.LEFT | Graphics.TOP));
        }
    }

    private void parseContent(Vector<?> content) {
        // Each item is sorted by its runtime type, so a later image, string or banner replaces an
        // earlier one of the same type. adLoaded is set even when the vector is empty.
        for (int a = 0; a < content.size(); a++) {
            Object o;
            if ((o = content.elementAt(a)) instanceof Image) {
                adImage = (Image) o;
                System.out.println("w = " + adImage.getWidth() + ", h = " + adImage.getHeight());
            }
            else if (o instanceof String) {
                adText = (String) o;
            }
            else if (o instanceof AdBanner) {
                adBanner = (AdBanner) o;
            }
        }
        adLoaded = true;
    }

    private void splitHighScores() {
        // Each entry is split at its first '^'; for example, "AAA^1200" becomes "AAA" and "1200".
        // Every entry must contain '^', since indexOf would return -1 and substring(0, -1) throws.
        scoreNames = new String[highScoreNames.length];
        scoreValues = new String[highScoreNames.length];
        for (int a = 0; a < highScoreNames.length; a++) {
            scoreNames[a] = highScoreNames[a].substring(0, highScoreNames[a].indexOf('^'));
            scoreValues[a] = highScoreNames[a].substring(highScoreNames[a].indexOf('^') + 1, highScoreNames[a].length());
        }
    }
}
