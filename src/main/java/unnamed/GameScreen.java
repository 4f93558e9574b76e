/*
 * Runs the playing screen of a level-based game in which the player must touch a respawning ball a
 * set number of times per level while enemies, obstacles and timed power-ups move about. The byte
 * in stateA selects the behaviour: enterState does each state's entry work, update advances only
 * the playing state, pressKeys and releaseKeys route input by state, and paint hands off to one
 * draw method per state. A level opens with a banner drawn while levelStart is set, and the
 * banner's last paint calls startLevel, which resets per-level fields and sets up that level's
 * targets and obstacles. The lose and win screens lead either to name entry for a qualifying
 * score, stored in the inherited highScoreNames list as name^score strings, or back to a new menu
 * screen.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Besides its own fields, this screen drives the inherited stateA, stateB and counter. stateB is
 * the highlighted pause row in state 19 and the cursor slot in name entry. counter is 1 while the
 * pause help box is open and marks the win animation's phase in state 20. Every state change
 * through enterState starts with counter at 0.
 */
public final class GameScreen extends BaseScreen
{
    //gameplay process variables
    public Player player;
    /**
     * Rebuilt by startLevel for each level and set to null by resetLevel. Level 1, and any moment
     * before the first startLevel, run with no obstacles, so every loop over this array checks for
     * null first.
     */
    public Obstacle[] obstacles;
    
    // set when play is resumed from the pause menu
    public boolean isRunning;

    /**
     * Held-direction flags. A key press sets them, and a key release or resetLevel clears them.
     * They are static, so every instance of this screen shares one value.
     */
    public static boolean leftHeld;
    public static boolean rightHeld;
    
    public Sprite ballSprite;
    /**
     * Width of one ball frame. The collectible image is cut into two equal frames side by side,
     * and this frame width is the ball's width in every rectangle test. For example, a
     * 48-pixel-wide image gives 24.
     */
    public static int ballHalfWidth;
    public static int ballHeight;
    /**
     * Top-left corner of the ball. The sprite's reference pixel keeps its default, the frame's
     * top-left, so setRefPixelPosition(ballX, ballY) and the rectangle tests agree on this point.
     */
    public int ballX;
    public int ballY;
    public int[] ballFrames = { 0, 1 };
    
    /**
     * Live enemies, at most four. enemyCount mirrors enemies.size() and bounds the update, paint
     * and collision loops. It is resynced after each spawn and zeroed together with the Vector in
     * resetLevel.
     */
    public Vector enemies;
    public int enemyCount;
    
    public boolean ballRespawn;
    /**
     * Set when a ball touch leaves a remaining count that is a multiple of enemySpawnStep. The
     * next update places and adds one enemy, then clears the flag.
     */
    public boolean enemySpawn;
    public int enemyX, enemyY;

    public byte enemySpawnStep;

    /**
     * Scratch flag shared by the power-up, ball and enemy placement loops. Each loop clears it
     * before testing and repeats while some test sets it.
     */
    public boolean collided = true;
    
    /**
     * ballHits counts the touches still needed in the level and drops by one per touch.
     * maxBallHits keeps the level's starting count so that enterState(21) can score the touches
     * made.
     */
    public byte ballHits, maxBallHits;
    /**
     * Ten digit images, /digits/0.png to /digits/9.png, indexed by digit value. drawHud and the
     * hand counter split numbers into tens and units to index it, so both can show values up to
     * 99.
     */
    public Image[] digits;
    
    public Image lHand;
    public boolean lHandShown;
    /**
     * Paint count for the hand marker. drawPlaying hides the marker once the count passes 30.
     */
    public byte lHandCount;
    public int lHandX, lHandY;
    
    public Image board;
    public int boardX, boardY;
    
    /**
     * Life cycle of the HUD board: boardEntry requests a fresh slide-in, and boardShow keeps the
     * board drawn. boardRevert stays true while the board rises or holds, and boardRevertCount
     * times the hold at the top.
     */
    public boolean boardEntry, boardShow;
    public boolean boardRevert;
    public byte boardRevertCount;
    
    public boolean levelDone;
    public boolean levelStart;
    /**
     * Counts paints after the level banner reaches the screen centre. Values 1 to 9 hold the
     * banner there.
     */
    public byte leveledUpFrame;
    public Image levelupImage;
    public Image[] levelupDigits;
    public int levelupX, levelupY;

    public Image freezeImage;
    public Sprite freezeSprite;
    public int[] freezeFrames = { 0, 1 };
    /**
     * While this is set, enemy and obstacle updates stop. It is cleared when powerTimer runs out
     * and in resetLevel.
     */
    public boolean freezeIsActive;        
    public static int freezeWidth;
    public static int freezeHeight;

    public Image invunerabilityImage;
    public Sprite invunerabilitySprite;
    /**
     * Four frames, matching the image being cut into quarters in loadImages. The freeze, life and
     * shield images are cut in half for two frames.
     */
    public int[] invunerabilityFrames = { 0, 1, 2, 3 };
    
    public static int invunerabilityWidth;
    public static int invunerabilityHeight;

    public Image lifeUpImage;
    public Sprite lifeUpSprite;
    public int[] lifeUpFrames = { 0, 1 };
    
    public static int lifeUpWidth;
    public static int lifeUpHeight;

    public Image shieldImage;
    public Sprite shieldSprite;
    public int[] shieldFrames = { 0, 1 };
    public boolean shieldIsActive;
    
    public static int shieldWidth;
    public static int shieldHeight;

    public int playFrames;
    /**
     * Which power-up is on offer. 0 freezes the enemies, 1 turns on the shield and 2 adds a life.
     * drawPowerUp and the pickup test both switch on this value.
     */
    public byte powerType;
    public int powerX;
    public int powerY;
    public boolean powerVisible;
    public boolean powerActive;
    /**
     * Frames since the active power-up was picked up. It is reset to 0 on each pickup and on
     * expiry.
     */
    public byte powerTimer;

    public int hitScore;
    public int lifeUpScore;
    /**
     * startTime and finishTime are System.currentTimeMillis values, and timeTaken is the whole
     * seconds between them. pauseStart and pauseEnd bracket one pause so that resuming can shift
     * startTime.
     */
    public long timeTaken;
    public int timeScore;
    public long startTime;
    public long finishTime;
    public long pauseStart;
    public long pauseEnd;
    public Image gameLoseImage;

    public Image gameWinTextImage;
    public Image gameWinHeadImage;
    /**
     * Top-left of the win-screen character. enterState(20) starts it above the screen, and
     * drawWinScreen drops it and then bobs it.
     */
    public int gameWinHeadY;
    public int gameWinHeadX;
    public byte gameWinBobCount;

    /**
     * Horizontal centre of the lose or win text as it slides from the left edge to screenWidth/2.
     * switchY keeps the text on the middle row.
     */
    public int switchX;
    public int switchY;

    /**
     * The seven letters of the high-score name, each A to Z or a blank. enterState(22) fills it
     * with A's.
     */
    public StringBuffer nameBuffer;

    // level, running score, lives left at the last level end, and that level's score
    public int levelNumber;
    public int gameScore;
    public int livesLeft;
    public int sessionScore;
    /**
     * During play, counts the frames of the player's blink. The name entry box also reads its
     * parity.
     */
    public int blinkCounter;
    // pause menu rows
    public String[] pauseMenuItems;
    public static int totalLevels = 15;
    public static int startingLives = 3;

    /**
     * Builds the screen but not the level. levelStart is set, so the first paints show the level
     * banner, and the banner's last frame calls startLevel. Until then, obstacles is null and
     * ballHits, maxBallHits and enemySpawnStep hold 0.
     */
    public GameScreen(MidletHolder midletHolderRef)
    {
        super(midletHolderRef);
        
        AnimatedBackground.stage = 1;
        renderer = new AnimatedBackground((byte) 1, AnimatedBackground.stage);

        // levelNumber holds the level and gameScore the running score. They are loaded from the
        // inherited levelReached and scoreReached fields, and startLevel writes them back there.
        levelNumber = levelReached;
        gameScore = scoreReached;

        if (player == null)
            player = new Player(this);

        
        // Starts with capacity 1 and grows one slot at a time. It never holds more than four
        // enemies.
        enemies = new Vector(1, 1);
        
        // Makes the first playing update choose a ball position clear of the player and of any
        // enemies.
        ballRespawn = true;

        levelupX = 0;
        // Set only here. resetLevel zeroes levelupX but leaves this value, so every level banner
        // runs along the middle row.
        levelupY = screenHeight >> 1;
        
        loadImages();
        
        levelStart = true;
    }

    /**
     * Each image and sprite is created only while its field is null, so a repeat call loads
     * nothing twice. All loads share one try block: the first failure prints the exception and
     * skips every later load, leaving those fields null. Sprite strips are cut into equal
     * side-by-side frames. Dividing by 2 gives two frames, and dividing the invulnerability image
     * by 4 gives four, matching each frame sequence.
     */
    private void loadImages()
    {
        try
        {
            if (ballSprite == null)
            {
                ballHalfWidth = collectibleImage.getWidth() / 2;
                ballHeight = collectibleImage.getHeight();

                ballSprite = new Sprite(collectibleImage, ballHalfWidth, ballHeight);
                ballSprite.setFrameSequence(ballFrames);
            }

            if (board == null)
            {
                board = Image.createImage("/hud.png");
            }
            
            if (digits == null)
            {
                digits = new Image[10];
                for (byte i = 0; i < digits.length; i++)
                {
                    // The file name is built from the loop index, so slot i holds the image for
                    // digit i.
                    digits[i] = Image.createImage("/digits/" + i + ".png");
                }
            }
            
            if (lHand == null)
            {
                lHand = Image.createImage("/left.png");
            }

            if (levelupImage == null)
            {
                levelupImage = Image.createImage("/levelup/level.png");
            }
            
            if (levelupDigits == null)
            {
                levelupDigits = new Image[10];
                for (byte i = 0; i < levelupDigits.length; i++)
                {
                    levelupDigits[i] = Image.createImage("/levelup/" + i + ".png");
                }
            }
            
            if (freezeImage == null)
            { 
                freezeImage = Image.createImage( "/powerups/freeze.png" );
            }
            
            if (freezeSprite == null)
            { 
                // The power-up frame sizes are static, so every GameScreen shares them. The
                // placement loop reads the freeze size and the pickup test reads the
                // invulnerability size.
                freezeWidth = freezeImage.getWidth() / 2;
                freezeHeight = freezeImage.getHeight();
                freezeSprite = new Sprite(freezeImage, freezeWidth, freezeHeight);
                freezeSprite.setFrameSequence(freezeFrames);
            }
            
            if (invunerabilityImage == null)
            { 
                invunerabilityImage = Image.createImage( "/powerups/inv.png" );
            }
            
            if (invunerabilitySprite == null)
            { 
                invunerabilityWidth = invunerabilityImage.getWidth() / 4;
                invunerabilityHeight = invunerabilityImage.getHeight();
                invunerabilitySprite = new Sprite(invunerabilityImage, invunerabilityWidth, invunerabilityHeight);
                invunerabilitySprite.setFrameSequence(invunerabilityFrames);
            }
            
            if (lifeUpImage == null)
            { 
                lifeUpImage = Image.createImage( "/powerups/life.png" );
            }
            
            if (lifeUpSprite == null)
            { 
                lifeUpWidth = lifeUpImage.getWidth() / 2;
                lifeUpHeight = lifeUpImage.getHeight();
                lifeUpSprite = new Sprite(lifeUpImage, lifeUpWidth, lifeUpHeight);
                lifeUpSprite.setFrameSequence(lifeUpFrames);
            }
            
            if (shieldImage == null)
            { 
                shieldImage = Image.createImage( "/powerups/shield.png" );
            }
            
            if (shieldSprite == null)
            { 
                shieldWidth = shieldImage.getWidth() / 2;
                shieldHeight = shieldImage.getHeight();
                shieldSprite = new Sprite(shieldImage, shieldWidth, shieldHeight);
                shieldSprite.setFrameSequence(shieldFrames);
            }
        }
        
        catch (Exception e)
        {
            System.out.println( "exception in load images   " + e );
        }
    }

    /**
     * Order matters here. resetLevel first clears the previous level's enemies, obstacles, flags
     * and timers, then player.reset runs, and only then does the switch set the new level's
     * targets and obstacles. This is called from drawLevelUp when the banner leaves the screen,
     * and directly on a retry. Across levels 1 to 15 the target count climbs from 8 to 28 and the
     * obstacle count from none to four.
     */
    public final void startLevel()
    {
        resetLevel();
        player.reset();
        
        // remember the level and score reached
        levelReached = levelNumber;
        scoreReached = gameScore;
        
        // The levels run from 1 to 15. Any other levelNumber leaves ballHits, maxBallHits and
        // enemySpawnStep from the previous level and gives no obstacles.
        switch (levelNumber)
        {
            // Level 1 has no obstacles. resetLevel left obstacles null, so the obstacle update,
            // paint and collision code all skip it.
            case 1:
                ballHits = 8;
                maxBallHits = 8;
                enemySpawnStep = 4;
                break;
            
            case 2:
                ballHits = 8;
                maxBallHits = 8;
                enemySpawnStep = 4;
                obstacles = new Obstacle[1];
                obstacles[0] = new Obstacle(this, (byte) 2, (byte) 1);
                break;
            
            case 3:
                ballHits = 10;
                maxBallHits = 10;
                enemySpawnStep = 4;
                obstacles = new Obstacle[1];
                obstacles[0] = new Obstacle(this, (byte) 2, (byte) 1);
                break;
            
            case 4:
                ballHits = 10;
                maxBallHits = 10;
                enemySpawnStep = 4;
                obstacles = new Obstacle[1];
                obstacles[0] = new Obstacle(this, (byte) 1, (byte) 1);
                break;
            
            case 5:
                ballHits = 12;
                maxBallHits = 12;
                enemySpawnStep = 4;
                obstacles = new Obstacle[1];
                obstacles[0] = new Obstacle(this, (byte) 1, (byte) 0);
                break;
            
            case 6:
                ballHits = 12;
                maxBallHits = 12;
                enemySpawnStep = 4;
                obstacles = new Obstacle[2];
                obstacles[0] = new Obstacle(this, (byte) 2, (byte) 1);
                // The long Obstacle constructor takes a position and a box size. verticalWidth and
                // verticalHeight always come with a last argument of 1, and frameWidth and
                // frameHeight with 0. The collision code uses the same pairing when it picks a box
                // by direction.
                obstacles[1] = new Obstacle(this, screenWidth >> 1, 10, Obstacle.verticalWidth, Obstacle.verticalHeight,
                        (byte) 1, (byte) 1);
                break;
            
            case 7:
                ballHits = 14;
                maxBallHits = 14;
                enemySpawnStep = 4;
                obstacles = new Obstacle[2];
                obstacles[0] = new Obstacle(this, (byte) 2, (byte) 1);
                obstacles[1] = new Obstacle(this, 10, screenHeight >> 1, Obstacle.frameWidth, Obstacle.frameHeight,
                        (byte) 1, (byte) 0);
                break;
            
            case 8:
                ballHits = 14;
                maxBallHits = 14;
                enemySpawnStep = 4;
                obstacles = new Obstacle[2];
                obstacles[0] = new Obstacle(this, (byte) 2, (byte) 1);
                obstacles[1] = new Obstacle(this, (byte) 2, (byte) 0);
                break;
            
            case 9:
                ballHits = 16;
                maxBallHits = 16;
                // Levels 9 and 10 use an enemySpawnStep of 5, so enemies spawn less often there
                // than at 4 in every other level.
                enemySpawnStep = 5;
                obstacles = new Obstacle[2];
                obstacles[0] = new Obstacle(this, screenWidth >> 1, 10, Obstacle.verticalWidth, Obstacle.verticalHeight,
                        (byte) 1, (byte) 1);
                obstacles[1] = new Obstacle(this, 10, screenHeight >> 1, Obstacle.frameWidth, Obstacle.frameHeight,
                        (byte) 1, (byte) 0);
                break;
            
            case 10:
                ballHits = 18;
                maxBallHits = 18;
                enemySpawnStep = 5;
                obstacles = new Obstacle[3];
                obstacles[0] = new Obstacle(this, (byte) 2, (byte) 1);
                obstacles[1] = new Obstacle(this, (byte) 2, (byte) 0);
                obstacles[2] = new Obstacle(this, screenWidth >> 1, 10, Obstacle.verticalWidth, Obstacle.verticalHeight,
                        (byte) 1, (byte) 1);
                break;
            
            case 11:
                ballHits = 20;
                maxBallHits = 20;
                enemySpawnStep = 4;
                obstacles = new Obstacle[3];
                obstacles[0] = new Obstacle(this, (byte) 2, (byte) 1);
                obstacles[1] = new Obstacle(this, (byte) 2, (byte) 0);
                obstacles[2] = new Obstacle(this, 10, screenHeight >> 1, Obstacle.frameWidth, Obstacle.frameHeight,
                        (byte) 1, (byte) 0);
                break;
            
            case 12:
                ballHits = 22;
                maxBallHits = 22;
                enemySpawnStep = 4;
                obstacles = new Obstacle[3];
                obstacles[0] = new Obstacle(this, (byte) 2, (byte) 1);
                obstacles[1] = new Obstacle(this, screenWidth >> 1, 10, Obstacle.verticalWidth, Obstacle.verticalHeight,
                        (byte) 1, (byte) 1);
                obstacles[2] = new Obstacle(this, 10, screenHeight >> 1, Obstacle.frameWidth, Obstacle.frameHeight,
                        (byte) 1, (byte) 0);
                break;
            
            case 13:
                ballHits = 24;
                maxBallHits = 24;
                enemySpawnStep = 4;
                obstacles = new Obstacle[4];
                obstacles[0] = new Obstacle(this, (byte) 2, (byte) 1);
                obstacles[1] = new Obstacle(this, (byte) 2, (byte) 0);
                obstacles[2] = new Obstacle(this, screenWidth >> 1, 10, Obstacle.verticalWidth, Obstacle.verticalHeight,
                        (byte) 1, (byte) 1);
                obstacles[3] = new Obstacle(this, 10, screenHeight >> 1, Obstacle.frameWidth, Obstacle.frameHeight,
                        (byte) 1, (byte) 0);
                break;
            
            case 14:
                ballHits = 26;
                maxBallHits = 26;
                enemySpawnStep = 4;
                obstacles = new Obstacle[4];
                obstacles[0] = new Obstacle(this, (byte) 2, (byte) 1);
                obstacles[1] = new Obstacle(this, (byte) 2, (byte) 0);
                obstacles[2] = new Obstacle(this, screenWidth >> 1, 10, Obstacle.verticalWidth, Obstacle.verticalHeight,
                        (byte) 1, (byte) 1);
                obstacles[3] = new Obstacle(this, 10, screenHeight >> 1, Obstacle.frameWidth, Obstacle.frameHeight,
                        (byte) 1, (byte) 0);
                break;
            
            case 15:
                ballHits = 28;
                maxBallHits = 28;
                enemySpawnStep = 4;
                obstacles = new Obstacle[4];
                obstacles[0] = new Obstacle(this, (byte) 2, (byte) 1);
                obstacles[1] = new Obstacle(this, (byte) 2, (byte) 0);
                obstacles[2] = new Obstacle(this, screenWidth >> 1, 10, Obstacle.verticalWidth, Obstacle.verticalHeight,
                        (byte) 1, (byte) 1);
                obstacles[3] = new Obstacle(this, 10, screenHeight >> 1, Obstacle.frameWidth, Obstacle.frameHeight,
                        (byte) 1, (byte) 0);
                break;
            
            default:
                break;
        }
    }
    
    /**
     * Clears per-level state without freeing it. The enemies Vector is emptied rather than
     * dropped, and the banner counters return to 0 so the next banner starts again from the left
     * edge. This method reads enemies and player, so it must run before releaseResources.
     */
    private void resetLevel()
    {
        enemies.removeAllElements();
        enemyCount = 0;
        
        // these are level objects specific which should go dead while converting level
        obstacles = null;
        
        lHandShown = false;
        // Starts the HUD slide-in, which shows the lives count at the start of every level.
        boardEntry = true;
        levelupX = 0;
        leveledUpFrame = 0;
        
        levelDone = false;
        ballRespawn = true;
        // Restarting the frame count makes the first power-up appear 100 playing frames into the
        // level.
        playFrames = 0;
        
        shieldIsActive = false;
        freezeIsActive = false;
        
        powerVisible = false;
        
        // timer
        pauseEnd = 0;
        pauseStart = 0;
        
        //keys
        rightHeld = false;
        // Clearing the held flags stops a key held across the level change from moving the player
        // in the next level.
        leftHeld = false;
        player.jumping = false;
    }

    /**
     * stateA and counter are written before any case runs, so even the early return in state 14
     * still changes the state. States 15 and 16 do nothing beyond that.
     */
    public final void enterState(byte state)
    {
        // necessary assignments
        stateA = state;
        counter = 0;

        switch (stateA)
        {
            case 14:
            {
                // isRunning is true only straight after the pause menu's resume row. Entering play
                // any other way, such as a retry, skips the pause correction and the sound
                // restart.
                if (isRunning == false)
                    return;
                
                // timer
                pauseEnd = System.currentTimeMillis();
                // each pause moves the level's start forward by its length
                startTime += pauseEnd - pauseStart;
                // Clearing the flag means a later enterState(14) without a resume skips this
                // correction, so one pause is never subtracted twice.
                isRunning = false;
                
                // Entering the pause menu stopped every sound, so the playing sound starts again
                // here.
                SoundPlayer.playSound(0, -1);

                break;
            }
            
            case 15:
            {
                break;
            }
                
            case 16:
            {
                break;
            }
                
            case 17:
            {
                SoundPlayer.stopSounds();
                SoundPlayer.playSound(1, 1);
                
                break;
            }
            
            case 18:
            {
                // Loaded on the first defeat and kept, so later defeats reuse it.
                if (gameLoseImage == null)
                    gameLoseImage = GameUtil.loadImage("/gamelose_text.png");

                // The text starts centred on x 0, and drawLoseScreen moves it right 10 pixels per
                // paint.
                switchX = 0;
                switchY = screenHeight >> 1;
                
                SoundPlayer.stopSounds();
                SoundPlayer.playSound(2, 1);

                break;
            }
            
            case 19:
            {
                // Every sound stops while paused. The resume row brings sound 0 back through
                // enterState(14).
                SoundPlayer.stopSounds();
                
                // The pause menu works on a copy of texts[5], so the volume and vibration suffixes
                // never change the shared strings.
                pauseMenuItems = new String[texts[5].length];
                System.arraycopy(texts[5], 0, pauseMenuItems, 0, pauseMenuItems.length);
                
                // Rows 1 and 2 get the current value appended. Row 1 shows the volume number. Row
                // 2 shows texts[0][16 + vibrationOn], which picks one of two labels for vibration
                // off (0) or on (1).
                pauseMenuItems[1] = texts[5][1] + " - " + SoundPlayer.getVolume();
                pauseMenuItems[2] = texts[5][2] + " - " + texts[0][16 + vibrationOn];

                // Row 0, the resume row, starts highlighted, and counter 0 keeps the help box
                // closed.
                stateB = 0;
                counter = 0;
                
                // timer
                pauseStart = System.currentTimeMillis();

                break;
            }
            
            case 20:
            {
                if (gameWinTextImage == null)
                    gameWinTextImage = GameUtil.loadImage("/gamewin_text.png");
                
                if (gameWinHeadImage == null)
                    gameWinHeadImage = GameUtil.loadImage("/win_character.png");
                
                counter = 0;
                // The head sits at a fixed x of 53 and starts one image height above the top edge,
                // fully off screen.
                gameWinHeadX = 53;
                gameWinHeadY = -gameWinHeadImage.getHeight();

                gameWinBobCount = 0;

                switchX = 0;
                switchY = screenHeight >> 1;

                SoundPlayer.stopSounds();
                SoundPlayer.playSound(1, 1);
                
                break;
            }
            
            case 21:
            {
                // Worked example for level 1. maxBallHits 8 with ballHits 0 gives hitScore 800,
                // and 3 lives give lifeUpScore 1,500. A 42-second level gives timeScore 5,800,
                // which was set when the last target was touched. sessionScore is then 8,100.
                livesLeft = player.lives;
                hitScore = (maxBallHits - ballHits) * 100;
                lifeUpScore = player.lives * 500;
                sessionScore = hitScore + lifeUpScore + timeScore;

                // The level's score is added once, on entering this state. gameScore and
                // scoreReached are both updated before saveSettings is called.
                gameScore += sessionScore;
                scoreReached = gameScore;
                saveSettings();

                break;
            }
            
            case 22:
            {
                // stateB becomes the cursor slot, starting on the first letter. The prompt
                // texts[0][18] is wrapped to screenWidth - 20 pixels into entityList, which
                // drawNameEntry prints above the boxes.
                stateB = 0;
                
                // prepare entry for field
                entityList = TextWrapper.wrap(menuFontMain,
                        texts[0][18],
                        screenWidth -20);
                
                // Seven letters, one for each box that drawNameEntry draws.
                nameBuffer = new StringBuffer();
                for (int i = 0; i < 7; i++)
                    nameBuffer.append('A');
                
                break;
            }
            
        }
    }

    /**
     * This drops the renderer, the request, the obstacles and the enemies. After it runs, this
     * screen must not be painted or updated again, since those paths use them without null checks.
     */
    private void releaseResources()
    {
        renderer = null;
        request = null;

        obstacles = null;
        enemies = null;

        System.gc();
    }

    /**
     * Only the playing state advances here. Every other state animates inside its draw method, so
     * those animations move once per paint.
     */
    public final void update()
    {
        switch (stateA)
        {
            case 14:
            {
                // screen specific tasks
                updatePlaying();
                break;
            }
            
            default:
                break;
        }
    }

    /**
     * Runs one frame of play in a fixed order. It handles the blink and timer, the power-up cycle
     * and timer, and the player, enemy and obstacle updates. Then it places the ball, spawns
     * enemies, tests ball, enemy and obstacle contact, slides the HUD and tests pickup. Because
     * ball placement comes before the ball test, a touched ball moves at the start of the next
     * frame, before it can be tested again.
     */
    private void updatePlaying()
    {
        byte ii;
        
        // While the player blinks, blinkCounter counts up to 15 frames, and startTime is pushed
        // forward each frame, so the level timer starts only after blinking ends.
        if (blinkCounter < 15 && player.active == true)
        {
            blinkCounter++;
            startTime = System.currentTimeMillis();
        }
        
        else
        {
            blinkCounter = 0;
            player.active = false;
        }

        // The power-up cycle counts frames only while the level is really running: not during the
        // banner, an explosion or death, and not after the last target.
        if (!levelStart && !player.exploding && !player.dead && !levelDone)
        {
            // playFrames wraps to 0 before it could overflow; that keeps the modulo below
            // non-negative.
            if (playFrames < Integer.MAX_VALUE)
                playFrames++;
            else
                playFrames = 0;
            
            // Every 100th counted frame flips the offer. At frame 100 a power-up appears, at 200
            // it goes, and at 300 a new one appears. If it is picked up at frame 150, powerVisible
            // is already false, so frame 200 offers a new one.
            if (playFrames % 100 == 0)
            {
                if (powerVisible == false)
                {
                    powerVisible = true;
                    powerType = (byte) GameUtil.randomInt(0, 2);
                }
                
                else
                {
                    powerVisible = false;
                }
                
                if (powerVisible == true && levelDone == false && player.exploding == false)
                {
                    // Positions are re-rolled until the power-up box is clear of both the ball and
                    // the player. This loop never ends if the canvas leaves no free spot, and it
                    // needs screenWidth and screenHeight greater than 100 for randomInt's range.
                    do
                    {
                        collided = false;
                        
                        // The 50-pixel margin keeps the power-up away from the screen edges.
                        powerX = GameUtil.randomInt(50, screenWidth - 50);
                        powerY = GameUtil.randomInt(50, screenHeight - 50);
                        
                        //collision with ball
                        if (rectCollision( ballX, ballY, ballHalfWidth, ballHeight, 
                                            powerX, powerY, freezeWidth, freezeHeight) == true)
                            collided = true;
                        
                        //collision with player
                        if (rectCollision( player.posX, player.posY, Player.spriteWidth, Player.spriteHeight, 
                                powerX, powerY, freezeWidth, freezeHeight) == true)
                            collided = true;
                    }
                    while (collided == true);
                }
            }
        }

        // bonus checking
        if (powerActive == true)
        {
            // A picked-up effect lasts through 50 increments, with powerTimer going from 0 to 50.
            // On the following frame the shield and freeze flags are cleared together.
            if (powerTimer < 50)
                powerTimer++;
            
            else
            {
                powerTimer = 0;
                powerActive = false;
                shieldIsActive = false;
                freezeIsActive = false;
            }
        }

        // player continue his actions
        if (!player.active && !levelStart)
            player.update();

        // enemies continue their actions
        if (!player.exploding && !freezeIsActive)
        {
            // This block is reached only when no explosion or freeze is running, so either one
            // stops every enemy. Like player.update, the obstacles below also wait for the blink
            // to end.
            for (ii = 0; ii < enemyCount; ii++)
            {
                Enemy enemy = (Enemy) enemies.elementAt(ii);
                enemy.update();
            }
            
            //continue obstacles actions
            if (obstacles != null && !player.active)
            {
                for (byte obsbyte = 0; obsbyte < obstacles.length; obsbyte++)
                    obstacles[obsbyte].update();
            }
        }

        // controlling collectible
        if (ballRespawn)
        {
            // Each pass picks a random spot. It stays at least one enemy width plus one ball width
            // from the side edges, and one enemy height plus the ball height from the top and
            // bottom. The spot is rejected if it touches an enemy's enlarged box, a box 10 pixels
            // bigger than the player on every side, or the power-up box. Nothing bounds the number
            // of passes.
            while (true)
            {
                collided = false;
                
                ballX = GameUtil.randomInt(Enemy.width + ballHalfWidth,
                        screenWidth - Enemy.width - ballHalfWidth);
                
                ballY = GameUtil.randomInt(Enemy.height + ballHeight,
                        screenHeight - Enemy.height - ballHeight);

                // enemy objects
                for (ii = 0; ii < enemyCount; ii++)
                {
                    Enemy enemy = (Enemy) enemies.elementAt(ii);
                    
                    // Enemy boxes grow by 20 pixels in width and 10 in height here, so the ball is
                    // never placed right beside an enemy.
                    if (
                            rectCollision(
                                    ballX, ballY,
                                    ballHalfWidth, ballHeight,
                                    enemy.x, enemy.y,
                                    Enemy.width + 20, Enemy.height + 10
                                  ) == true
                    )
                    {
                        collided = true;
                        break;
                    }
                    
                    else
                        collided = false;
                }
                
                // player object
                if (
                        rectCollision(ballX, ballY,
                                         ballHalfWidth, ballHeight,
                                         player.posX - 10, player.posY - 10,
                                         Player.spriteWidth + 20, Player.spriteHeight + 20) == true
                )
                    collided = true;
                
                // power up
                if (rectCollision( ballX, ballY,
                                      ballHalfWidth, ballHeight,
                                      powerX, powerY,
                                      freezeWidth, freezeHeight) == true
                )
                    collided = true;
                
                // if collision is false, break out of this infinite loop
                if (collided == false)
                {
                    ballRespawn = false;
                    break;
                }
            }
        }
        
        // emerging an enemy
        if (enemySpawn)
        {
            // enemyPlace picks the edge the enemy comes from and is also passed to the Enemy
            // constructor.
            int enemyPlace = GameUtil.randomInt(0, 2);
            byte p;
            switch (enemyPlace)
            {
                // emerge from left
                case 0:
                {
                    enemyX = Enemy.width;
                    
                    do
                    {
                        // With no enemies there is nothing to overlap, so the first random y is
                        // kept.
                        if (enemyCount == 0)
                        {
                            enemyY = GameUtil.randomInt(0, screenHeight - Enemy.height);
                            break;
                        }
                        
                        enemyY = GameUtil.randomInt(0, screenHeight - Enemy.height);

                        // A candidate is rejected when it overlaps an existing enemy's same-size
                        // box, or when the ball falls inside the candidate's box enlarged by 20 by
                        // 10. The first rejection ends the scan, and the do-while draws again.
                        // After a full scan, collided reflects the last enemy checked, so it is
                        // false only when every enemy passed.
                        for (p = 0; p < enemyCount; p++)
                        {
                            Enemy e1 = (Enemy) enemies.elementAt(p);
                            
                            // enemy versus enemy
                            if (
                                    rectCollision(enemyX, enemyY,
                                                         Enemy.width, Enemy.height,
                                                         e1.x, e1.y,
                                                         Enemy.width, Enemy.height) == true
                            )
                                collided = true;
                            
                            // enemy versus collectible
                            else if (
                                    rectCollision(ballX, ballY,
                                                         ballHalfWidth, ballHeight,
                                                         enemyX, enemyY,
                                                         Enemy.width + 20, Enemy.height + 10) == true
                            )
                                collided = true;
                            
                            else
                                collided = false;

                            if (collided == true)
                                break;
                        }
                    }
                    while (collided == true);

                    break;
                }
                
                // emerge from right
                case 1:
                {
                    enemyX = screenWidth - Enemy.width;
                    
                    do
                    {
                        if (enemyCount == 0)
                        {
                            enemyY = GameUtil.randomInt(0, screenHeight - Enemy.height);
                            break;
                        }
                        
                        enemyY = GameUtil.randomInt(0, screenHeight - Enemy.height);

                        for (p = 0; p < enemyCount; p++)
                        {
                            Enemy e1 = (Enemy) enemies.elementAt(p);
                            
                            // enemy versus enemy
                            if (rectCollision(enemyX, enemyY,
                                                     Enemy.width, Enemy.height,
                                                     e1.x, e1.y,
                                                     Enemy.width, Enemy.height) == true
                            )
                                collided = true;
                            
                            // enemy versus collectible
                            else if (rectCollision(ballX, ballY,
                                                          ballHalfWidth, ballHeight,
                                                          enemyX, enemyY,
                                                          Enemy.width + 20, Enemy.height + 10) == true
                            )
                                collided = true;
                            
                            else
                                collided = false;

                            if (collided == true)
                                break;
                        }
                    }
                    while (collided == true);
                    
                    break;
                }
                
                // emerge from up
                case 2:
                {
                    enemyY = Enemy.width;
                    
                    do
                    {
                        if (enemyCount == 0)
                        {
                            enemyX = GameUtil.randomInt(0, screenWidth - Enemy.height );
                            break;
                        }
                        
                        enemyX = GameUtil.randomInt(0, screenWidth - Enemy.height );

                        for (p = 0; p < enemyCount; p++)
                        {
                            Enemy e1 = (Enemy) enemies.elementAt(p);

                            if (rectCollision(enemyX, enemyY,
                                                     Enemy.width, Enemy.height,
                                                     e1.x, e1.y,
                                                     Enemy.width, Enemy.height) == true
                            )
                                collided = true;
                            
                            // enemy versus collectible
                            else if (rectCollision(ballX, ballY,
                                                          ballHalfWidth, ballHeight,
                                                          enemyX, enemyY,
                                                          Enemy.width + 20, Enemy.height + 10) == true
                            )
                                collided = true;
                            
                            else
                                collided = false;
                            
                            if (collided == true)
                                break;
                        }
                    }
                    while (collided == true);
                    
                    break;
                }
                
                // emerge from bottom
                case 3:
                {
                    enemyY = screenHeight - Enemy.width;
                    
                    do
                    {
                        if (enemyCount == 0)
                        {
                            enemyX = GameUtil.randomInt(Enemy.height, screenWidth);
                            break;
                        }
                        
                        enemyX = GameUtil.randomInt(Enemy.height, screenWidth);

                        for (p = 0; p < enemyCount; p++)
                        {
                            Enemy e1 = (Enemy) enemies.elementAt(p);

                            if (rectCollision(enemyX, enemyY,
                                                     Enemy.width, Enemy.height,
                                                     e1.x, e1.y,
                                                     Enemy.width, Enemy.height) == true
                            )
                                collided = true;
                            
                            // enemy versus collectible
                            else if (rectCollision(ballX, ballY,
                                                          ballHalfWidth, ballHeight,
                                                          enemyX, enemyY,
                                                          Enemy.width + 20, Enemy.height + 10) == true
                            )
                                collided = true;
                            
                            else
                                collided = false;
                            
                            if (collided == true)
                                break;
                        }
                    }
                    while (collided == true);
                    
                    break;
                }
            }
            
            // At most four enemies live at once. When four already exist, the position is still
            // computed but nothing is added, and enemyCount is resynced either way.
            if (enemyCount < 4)
            {
                enemies.addElement(new Enemy(this, enemyX, enemyY, (byte) enemyPlace));
            }
            
            enemyCount = enemies.size();
            enemySpawn = false;
        }

        // player versus ball
        if (rectCollision(player.posX, player.posY + 7,
                                 Player.spriteWidth, 20,
                                 ballX + 5, ballY + 5,
                                 14, 13
            ) == true
        )
        {
            // The touch test uses trimmed boxes. For the player it is a 20-pixel band starting 7
            // pixels below posY. For the ball it is a 14 by 13 box set 5 pixels in from its
            // top-left. Only a positive count is decremented, so touches after the last target
            // leave ballHits at 0.
            if (ballHits > 0)
            {
                // playingAnimation keeps pressKeys from replacing the fall frames that are set
                // just below.
                player.playingAnimation = true;
                ballHits--;
                
                player.sprite.setFrameSequence(player.fallFrames);
                ballRespawn = true;
            }
            
            // The level ends on the touch that reaches 0. levelDone keeps this branch from running
            // again on later touches while ballHits stays 0.
            if (ballHits == 0 && levelDone == false)
            {
                levelDone = true;
                player.sprite.setFrameSequence(player.hurtFrames);
                
                // next level
                levelNumber++;
                
                finishTime = System.currentTimeMillis();
                // Paused time is left out: resuming moves startTime forward by each pause.
                long diff = finishTime - startTime;
                timeTaken = diff / 1000;
                // timeScore starts at 10,000 and loses 100 per whole second. For example, 42
                // seconds give 5,800, and 100 seconds or more give 0 after the clamp below.
                timeScore = (int) (10000 - timeTaken * 100);
                
                if (timeScore < 0)
                    timeScore = 0;
            }
            
            // An enemy spawns each time the remaining hits reach a multiple of enemySpawnStep. For
            // example, with 8 hits and enemySpawnStep 4, that happens at 4 left.
            if (ballHits % enemySpawnStep == 0 && ballHits > 0)
                enemySpawn = true;
            
            // The hand marker shows the remaining count where the ball was touched, not where it
            // respawns.
            if (ballHits > 0)
            {
                lHandShown = true;
                lHandX = ballX;
                lHandY = ballY;
            }
        }

        // player versus enemy
        for (byte enemyNow = 0; enemyNow < enemyCount; enemyNow++)
        {
            Enemy enemy = (Enemy) enemies.elementAt(enemyNow);

            // An enemy hurts only while canHurt is set and its age is above 30. After one
            // contact the flag is cleared, so a single touch counts once.
            if (     levelDone == false
                     && player.exploding == false
                     && enemy.canHurt == true
                     && enemy.age > 30
                     && rectCollision(       player.posX, player.posY + 7,
                                                    Player.spriteWidth, 20,
                                                    enemy.rectX, enemy.rectY,
                                                    enemy.rectW, enemy.rectH) == true
            )
            {
                // canHurt is cleared even when the shield absorbs the touch, so a shielded contact
                // still uses up that enemy's hit.
                enemy.canHurt = false;

                // An enemy touch only starts an explosion. Unlike an obstacle hit, it does not set
                // dead here.
                if (shieldIsActive != true && player.exploding == false)
                {
                    System.out.println( "isexploding true" );
                    player.exploding = true;
                    powerVisible = false;
                    powerActive = false;
                }
                
                break;
            }
        }
        
        // player versus obstacle
        if     (
                    obstacles != null
                 && player.active == false
                 && player.wasHit == false
            )
        {
            for (byte obsbyte = 0; obsbyte < obstacles.length; obsbyte++)
            {
                if (obstacles[obsbyte].type == 1)
                {
                    // A direction of 0 uses the horizontal hit box; any other value uses the
                    // vertical box. The player box is fixed at 21x20 from the top band.
                    if (obstacles[obsbyte].direction == 0)
                    {
                        if (rectCollision(player.posX, player.posY + 7,
                                                 21, 20, obstacles[obsbyte].posX,
                                                 obstacles[obsbyte].posY,
                                                 Obstacle.frameWidth,
                                                 Obstacle.frameHeight) == true
                        )
                        {
                            if (player.dead == false && player.exploding == false)
                            {
                                player.wasHit = true;
                            }
                        }
                    }
                    
                    else if (rectCollision(player.posX, player.posY + 7,
                            21, 20, obstacles[obsbyte].posX,
                            obstacles[obsbyte].posY, Obstacle.verticalWidth, Obstacle.verticalHeight) == true
                    )
                    {
                        if (player.dead == false && player.exploding == false)
                        {
                            player.wasHit = true;
                        }
                    }
                }
                
                else if     (
                             player.sprite.collidesWith(obstacles[obsbyte].sprite, true)
                                && obstacles[obsbyte].type == 2
                                && player.dead == false
                                && player.exploding == false
                            )
                {
                    // Type 2 obstacles use MIDP's pixel-level test, which compares the opaque
                    // pixels of the two sprites instead of their boxes. Types other than 1 and 2
                    // are never tested.
                    System.out.println( "collided with obstacle 2" );
                    player.wasHit = true;
                }
                
                // wasHit is kept between frames, and this check reads it after every obstacle. A
                // shield prevents death but leaves wasHit set, which also skips obstacle checks on
                // later frames.
                if (player.wasHit == true)
                {
                    if     (
                                levelDone == false
                             && shieldIsActive == false
                             && player.exploding == false
                           )
                    {
                        // Death sets both dead and exploding and hides the power-up. In the frames
                        // that follow, this stops enemy updates, the power-up cycle, enemy contact
                        // and pickup.
                        player.dead = true;
                        player.exploding = true;
                        powerVisible = false;
                    }
                }
            }
        }

        // board entry and moving upwards
        if (boardEntry)
        {
            // A fresh request parks the board at the bottom edge, fully hidden, 2 pixels from the
            // left.
            boardX = 2;
            boardY = screenHeight;
            
            boardEntry = false;
            boardShow = true;
            boardRevert = true;
        }
        
        // Worked example with a 30-pixel board. It rises 2 pixels a frame for 15 frames, then
        // holds for about 10 frames while boardRevertCount counts to 10. It then sinks 3 pixels a
        // frame for 10 frames, after which boardShow turns off and drawHud stops.
        if (boardShow)
        {
            if (boardY > screenHeight - board.getHeight() && boardRevert)
                boardY -= 2;
            
            else if (boardRevertCount < 10)
                boardRevertCount++;
            
            else
            {
                boardRevertCount = 0;
                boardRevert = false;
            }
            
            if (boardRevert == false)
            {
                if (boardY < screenHeight)
                    boardY += 3;
                
                else
                    boardShow = false;
            }
        }
        
        //checking for bonuses
         if     (
                 powerVisible == true
              && levelStart == false
              && player.exploding == false
              && player.dead == false
              && levelDone == false
              && rectCollision(        player.posX, player.posY,
                                              Player.spriteWidth, Player.spriteHeight,
                                              powerX, powerY,
                                              invunerabilityWidth, invunerabilityHeight) == true
         )
         {
             // Picking up type 2 adds a life and replays the HUD slide so the new count is shown.
             // Types 0 and 1 set their flag, and the shared powerTimer clears it later.
             if (powerType == 1)
                 shieldIsActive = true;
             
             else if (powerType == 0)
                 freezeIsActive = true;
             
             else if (powerType == 2)
             {
                 player.lives++;
                 boardEntry = true;
             }
             
             powerActive = true;
             powerTimer = 0;
             powerVisible = false;
         }
    }
    
    /**
     * Acts on the highlighted pause row in stateB. Row 0 resumes, 1 steps the volume, 2 toggles
     * vibration and 3 opens the help box. Rows 1 and 2 rewrite their own label so the menu shows
     * the new value at once.
     */
    private void processMenuItem()
    {
        byte i;
        
        switch (stateB)
        {
            case 0:
                // Setting isRunning before enterState(14) makes that call shift startTime by the
                // pause. For example, a pause from 10,000 ms to 13,500 ms makes the level clock
                // skip 3,500 ms.
                isRunning = true;
                enterState((byte) 14);
                break;
                
            case 1:
                // Volume steps up by 10 to 100 and wraps to 0 on the next press: 90, 100, 0, 10.
                if (SoundPlayer.getVolume() < 100)
                    SoundPlayer.setVolume(SoundPlayer.getVolume() + 10);
                else
                    SoundPlayer.setVolume(0);
                
                pauseMenuItems[1] = texts[5][1] + " - " + SoundPlayer.getVolume();
                break;
                
            case 2:
                // Vibration toggles between off (0) and on (1).
                i = (byte) (1 - vibrationOn);
                vibrationOn = i;

                pauseMenuItems[2] = texts[5][2] + " - "
                                    + texts[0][16 + i];
                break;
                
            case 3:
                // The help text is wrapped only when the box opens. counter 1 keeps the box drawn
                // and enables the leave-game key.
                if (counter == 0)
                {
                    itemList = TextWrapper.wrap(menuFontDark,
                                                                   texts[0][14],
                                                                   screenWidth - 30);
                    counter = 1;
                }
                
                break;
        }
    }

    /**
     * Converts the key code to one of the flag values used below, then dispatches on stateA. Each
     * action answers to two flag values. Keys in states without a case are ignored.
     */
    public final void pressKeys(int key)
    {
        // translation of KeyCode to KeyState
        int keyState = keyToFlag(key);
        
        // screen specific operation
        switch (stateA)
        {
            case 14:
                // Input is ignored while the level banner plays.
                if (levelStart)
                    break;
                
                switch (keyState)
                {   
                    case 4:
                    case 1024:
                        // Jumping waits until the blink is over, and onGround is set together with
                        // jumping.
                        if (player.active == false)
                        {
                            player.jumping = true;
                            player.onGround = true;
                        }
                        break;
                    
                    case 16:
                    case 4096:
                        leftHeld = true;
                        // The run and jump frame sequences are set only when no hit animation is
                        // playing, so a key press cannot cut that animation short.
                        if (!player.playingAnimation)
                            player.sprite.setFrameSequence( player.runFrames );
                        break;
                        
                    case 64:
                    case 8192:
                        rightHeld = true;
                        if (!player.playingAnimation)
                            player.sprite.setFrameSequence( player.jumpFrames );
                        break;
                        
                    case 32768:
                        // Pause is accepted only after the blink ends and outside the banner.
                        if     (   player.active == false
                                && levelStart == false
                               )                            
                            enterState((byte) 19);
                        break;
                }

                break;

            case 19:
                switch (keyState)
                {
                    case 4:
                    case 1024:
                        // Selection wraps. Up from row 0 goes to the last row, and down from the
                        // last row goes back to row 0.
                        if (stateB > 0)
                            stateB--;
                        
                        else
                            stateB = (byte) (pauseMenuItems.length - 1);

                        break;
                        
                    case 256:
                    case 2048:
                        if (stateB < (pauseMenuItems.length - 1))
                            stateB++;
                        
                        else
                            stateB = 0;
                        
                        break;
                        
                    // This key only closes the help box. With the box shut it does nothing.
                    case 65536:
                        if (counter == 1)
                        {
                            counter = 0;
                        }
                        
                        break;
                        
                    case 32:
                    case 16384:
                        processMenuItem();
                        break;
                        
                    case 32768:
                        // Leaving for the main menu is possible only while the help box is open.
                        // This screen's resources are dropped before a new menu screen is built,
                        // its images loaded and the canvas switched to it.
                        if (counter == 1)
                        {
                            releaseResources();
                            System.gc();
                            
                            canvas.menuScreen = new MenuScreen(canvas);
                            canvas.menuScreen.loadImages();
                            canvas.switchScreen((byte) 0, (byte) 6);
                            SoundPlayer.playSound(0, -1);
                        }
                        
                        break;
                }
                
                break;

            case 18:
                switch (keyState)
                {
                    case 32:
                    case 16384:
                    case 65536:
                        // A score at least equal to the lowest table entry goes to name entry.
                        // Otherwise a new menu screen is built, its images loaded, the canvas
                        // switched to it and sound 0 restarted.
                        if (qualifiesForTopScore(gameScore))
                            enterState((byte) 22);
                        
                        else
                        {
                            canvas.menuScreen = new MenuScreen(canvas);
                            canvas.menuScreen.loadImages();
                            canvas.switchScreen((byte) 0, (byte) 6);
                            SoundPlayer.playSound(0, -1);
                        }

                        break;
                    case 32768:
                        // A retry replays the level with 3 lives, but gameScore is kept.
                        enterState((byte) 14);

                        // isRunning is false here, so enterState(14) only changes stateA and
                        // counter. levelStart then replays the banner, and because startLevel
                        // resets levelupX, the banner slides in from the left.
                        levelStart = true;
                        
                        startLevel();
                        // Assigned after startLevel, so the player.reset call inside it cannot
                        // override the three lives.
                        player.lives = 3;
                        SoundPlayer.playSound(0, -1);

                        break;
                }

                break;
                
            case 21:
                switch (keyState)
                {
                    case 32:
                    case 16384:
                        // levelNumber already holds the next level, and level 15 is the last.
                        // This path sets stateA directly rather than calling
                        // enterState, so counter and the pause bookkeeping are left unchanged.
                        if (levelNumber <= 15)
                        {
                            stateA = 14;
                            levelStart = true;
                        }
                        
                        else
                            enterState((byte) 20);
                        
                        break;
                }
                
                break;
                
            case 20:
                switch (keyState)
                {
                    case 32:
                    case 16384:
                    case 65536:
                        // Same exit as after a defeat: name entry for a qualifying score,
                        // otherwise back to the menu.
                        if (qualifiesForTopScore(gameScore))
                            enterState((byte) 22);
                        
                        else
                        {
                            canvas.menuScreen = new MenuScreen(canvas);
                            canvas.menuScreen.loadImages();
                            canvas.switchScreen((byte) 0, (byte) 6);
                            SoundPlayer.playSound(0, -1);
                        }
                        break;
                }
                
                break;
                
            case 22:
                switch (keyState)
                {
                    case 4:
                    case 1024:
                        // Up steps the letter back. C becomes B, A wraps to Z, and a blank becomes
                        // Z.
                        if(nameBuffer.charAt( stateB) != ' ')
                        {
                            if(nameBuffer.charAt( stateB) > 'A')
                            {
                                nameBuffer.setCharAt( stateB, (char)(nameBuffer.charAt(stateB) - 1));
                            }
                            
                            else if(nameBuffer.charAt( stateB) == 'A')
                            {
                                nameBuffer.setCharAt( stateB, 'Z');
                            }
                        }
                        
                        else if(nameBuffer.charAt( stateB) == ' ')
                        {
                            nameBuffer.setCharAt( stateB, 'Z');
                        }
                        
                        break;

                    case 256:
                    case 2048:
                        // Down steps the letter forward. B becomes C, Z wraps to A, and a blank
                        // becomes A.
                        if(nameBuffer.charAt( stateB) != ' ')
                        {
                            if(nameBuffer.charAt( stateB) < 'Z')
                            {
                                nameBuffer.setCharAt( stateB, (char)(nameBuffer.charAt(stateB) + 1));
                            }
                            
                            else if(nameBuffer.charAt( stateB) == 'Z')
                            {
                                nameBuffer.setCharAt( stateB, 'A');
                            }
                        }
                        
                        else if(nameBuffer.charAt( stateB) == ' ')
                        {
                            nameBuffer.setCharAt( stateB, 'A');
                        }
                        
                        break;

                    case 4096:
                    case 16:
                        // The cursor stops at slots 0 and 6 rather than wrapping.
                        if(stateB > 0)
                            stateB--;
                        
                        break;

                    case 8192:
                    case 64:
                        if(stateB < nameBuffer.length() - 1)
                            stateB++;
                        
                        break;

                    case 1:
                        // Blanks the current slot. Blanks inside the name survive, but leading and
                        // trailing ones are trimmed on submit.
                        nameBuffer.setCharAt( stateB, ' ');
                        break;
                        
                    case 32768:
                        // An all-blank name is refused and the screen stays. Otherwise the trimmed
                        // name and gameScore go into the table and the game returns to the menu.
                        if(!(nameBuffer.toString().trim()).equals(""))
                        {
                            insertTopScore(nameBuffer.toString().trim(), gameScore);
                            releaseResources();
                            System.gc();
                            
                            canvas.menuScreen = new MenuScreen(canvas);
                            canvas.menuScreen.loadImages();
                            canvas.switchScreen((byte) 0, (byte) 6);
                            SoundPlayer.playSound(0, -1);
                        }

                        break;
                        
                    case 65536:
                        // Cancel leaves without putting the score into the table.
                        releaseResources();
                        System.gc();
                        
                        canvas.menuScreen = new MenuScreen(canvas);
                        canvas.menuScreen.loadImages();
                        canvas.switchScreen((byte) 0, (byte) 6);
                        SoundPlayer.playSound(0, -1);
                        break;
                }
                
                break;
        }
    }

    /**
     * Any key release during play resets the player to idle frames before that key's flag is
     * cleared, even for a key this method does not otherwise handle. Other states ignore releases.
     */
    public final void releaseKeys(int key)
    {
        if (stateA == 14)
        {
            int keyState = keyToFlag(key);
            player.sprite.setFrameSequence(player.idleFrames);
            
            switch (keyState)
            {   
                case 4:
                case 1024:
                    player.jumping = false;
                    break;
                    
                case 16:
                case 4096:
                    leftHeld = false;
                    break;
                    
                case 64:
                case 8192:
                    rightHeld = false;
                    break;
            }
        }
    }

    /**
     * Clips to the whole screen and dispatches by stateA. States 15, 16 and 17 have no drawing
     * branch, so nothing is painted for them.
     */
    public final void paint(Graphics g)
    {
        g.setClip(0, 0, screenWidth, screenHeight);

        switch (stateA)
        {
            case 14:
                drawPlaying(g);
                break;
                
            case 18:
                drawLoseScreen(g);
                break;
                
            case 21:
                drawScoreScreen(g);
                break;
                
            case 19:
                drawMenu(g,
                        pauseMenuItems,
                        screenWidth >> 1,
                        (screenHeight >> 1) - 70 + 20,
                        (byte) (Graphics.HCENTER | Graphics.TOP)
                );
                break;
                
            case 22:
                // for background
                renderer.paint(g);
                // Full-screen drawRGB from the inherited pixels array with alpha processing on,
                // laid over the background before the name entry boxes.
                g.drawRGB(         pixels,
                                         0,
                                         screenWidth,
                                         0,
                                         0,
                                         screenWidth,
                                         screenHeight,
                                         true
                );
                
                drawNameEntry(g);
                
                break;
                
            case 20:
                drawWinScreen(g);
                break;
        }
    }

    /**
     * Draws the background, then either the level banner alone or the level itself. Once levelDone
     * is set, the ball, enemies, obstacles, hand marker and power-up are left out, while the
     * player, the shield and the HUD still draw.
     */
    private void drawPlaying(Graphics g)
    {
        byte i;
        
        g.setClip(0, 0, screenWidth, screenHeight);
        
        // draw default background
        renderer.paint(g);
        
        if (levelStart)
        {
            drawLevelUp(g);
            return;
        }
        
        if (levelDone == false)
        {
            
            //drawing ball
            drawBall(g);
                
            for (i = 0; i < enemyCount; i++)
            {
                Enemy enemy = (Enemy) enemies.elementAt(i);
                enemy.paint(g);
            }
            
            //draw obstacles
            if (obstacles != null)
            {
                for (i = 0; i < obstacles.length; i++)
                {
                    obstacles[i].render(g);
                }
            }
                        
            if (lHandShown)
            {
                // Counts are drawn right-aligned just left of the hand. For 14, the 4 ends at
                // lHandX - 2 and the 1 ends one digit width further left.
                if (ballHits < 10)
                    g.drawImage(  digits[ballHits], lHandX - 2, lHandY,
                                    Graphics.TOP | Graphics.RIGHT
                    );
                
                else
                {
                    g.drawImage(  digits[ballHits / 10],
                                    lHandX - 2 - (digits[ballHits % 10].getWidth()), lHandY,
                                    Graphics.TOP | Graphics.RIGHT
                    );
                    
                    g.drawImage(  digits[ballHits % 10], lHandX - 2, lHandY,
                                    Graphics.TOP | Graphics.RIGHT
                    );
                }
                
                g.drawImage(lHand, lHandX, lHandY, Graphics.LEFT | Graphics.TOP);
                
                // The marker hides after 31 paints. This counter moves in paint, not in update.
                if (lHandCount < 30)
                    lHandCount++;
                
                else
                {
                    lHandCount = 0;
                    lHandShown=false;
                }
            }
            
            // DRAW ALL POWER-UPS
            if (powerVisible == true && levelStart == false
                    && player.exploding == false
                    && player.dead == false)
            {
                drawPowerUp(g, powerType);
            }
        }
        
        player.render(g);

        // draw shield around the player
        if (powerActive == true && player.exploding == false)
        {
            if (shieldIsActive == true)
            {
                shieldSprite.nextFrame();
                // The shield is drawn 7 pixels up and left of the player's top-left corner and
                // advances one frame per paint.
                shieldSprite.setRefPixelPosition(player.posX - 7, player.posY - 7);
                shieldSprite.paint(g);
            }
        }
        
        // score board
        if (boardShow)
            drawHud(g);
    }
    
    /**
     * Advances the ball animation once per paint and draws the ball with its top-left at ballX,
     * ballY.
     */
    private void drawBall(Graphics g)
    {
        try
        {
            ballSprite.nextFrame();
        }
        catch (Exception ex){}
        
        ballSprite.setRefPixelPosition(ballX, ballY);
        ballSprite.paint(g);
    }
    
    private void drawPowerUp(Graphics g, byte type)
    {
        Sprite powerSprite = null;
        
        // Type 1 shows the invulnerability sprite, but picking it up turns on the shield. A type
        // outside 0 to 2 leaves powerSprite null, and that throws below.
        switch (type)
        {
            case 0:
                powerSprite = freezeSprite;
                break;
                
            case 1:
                powerSprite = invunerabilitySprite;
                break;
                
            case 2:
                powerSprite = lifeUpSprite;
                break;
        }
        
        try
        {
            powerSprite.nextFrame();
        }
        
        catch (Exception e)
        {
            System.out.println("in paint power up  " + e);
        }
        
        powerSprite.setRefPixelPosition(powerX, powerY);
        powerSprite.paint(g);
    }
    
    /**
     * Draws the board, with the lives count 33 pixels right and 6 pixels down from its corner. A
     * two-digit count puts the units digit right after the tens digit. For example, 12 lives draw
     * digits[1], then digits[2] one digit width further right.
     */
    private void drawHud(Graphics g)
    {
        g.drawImage(board, boardX, boardY, Graphics.TOP | Graphics.LEFT);

        if (player.lives < 10)
            g.drawImage(  digits[player.lives], boardX + 35 - 2, boardY + 6,
                            Graphics.TOP | Graphics.LEFT
            );
        
        else
        {
            g.drawImage(  digits[player.lives / 10], boardX + 35 - 2, boardY + 6,
                            Graphics.TOP | Graphics.LEFT
            );
            
            g.drawImage(  digits[player.lives % 10],
                            boardX + 35 - 2 + (digits[player.lives / 10].getWidth()),
                            boardY + 6,
                            Graphics.TOP | Graphics.LEFT
            );
        }
    }
    
    /**
     * Runs the banner in three phases, one step per paint. It slides from x 0 to the centre in
     * 10-pixel steps, holds at the centre for 9 paints, then slides on until the image is past the
     * right edge. There levelStart is cleared and startLevel sets up the level. On a 240-pixel
     * screen with a 100-pixel image, that is 12 paints in, 9 held, then 22 out.
     */
    private void drawLevelUp(Graphics g)
    {
        // draw background
        g.drawRGB( pixels, 0, screenWidth, 0, 0, screenWidth, screenHeight, true );
        
        if (levelupX < screenWidth >> 1)
        {
            g.drawImage(levelupImage, levelupX, levelupY, 
                    Graphics.TOP | Graphics.HCENTER);

            // The level digits sit to the right of the centred text, 6 pixels past its right half
            // and bottom-aligned with it. A second digit follows after a 2-pixel gap.
            if (levelNumber < 10)
                g.drawImage(  levelupDigits[levelNumber],
                                levelupX + (levelupImage.getWidth() >> 1) + 6,
                                levelupY + levelupImage.getHeight(),
                                Graphics.BOTTOM | Graphics.LEFT
                );
            else
            {
                g.drawImage(  levelupDigits[levelNumber / 10],
                                levelupX + (levelupImage.getWidth() >> 1) + 6,
                                levelupY + levelupImage.getHeight(),
                                Graphics.BOTTOM | Graphics.LEFT
                );
                
                g.drawImage(  levelupDigits[levelNumber % 10],
                                (levelupX + (levelupImage.getWidth() >> 1) + 6)
                                + (levelupDigits[levelNumber / 10].getWidth())
                                + 2,
                                levelupY + levelupImage.getHeight(),
                                Graphics.BOTTOM | Graphics.LEFT
                );
            }
            
            levelupX += 10;
        }
        
        else
        {
            leveledUpFrame++;
            
            if (leveledUpFrame < 10)
            {
                // Snaps to the exact centre, since 10-pixel steps overshoot it when half the
                // screen width is not a multiple of 10.
                levelupX = (screenWidth >> 1);
            
                g.drawImage(levelupImage, levelupX, levelupY, 
                        Graphics.TOP | Graphics.HCENTER);
                
                if (levelNumber < 10)
                    g.drawImage(  levelupDigits[levelNumber],
                                    levelupX + (levelupImage.getWidth() >> 1) + 6,
                                    levelupY + levelupImage.getHeight(),
                                    Graphics.BOTTOM | Graphics.LEFT
                    );
                
                else
                {
                    g.drawImage(  levelupDigits[levelNumber / 10],
                                    levelupX + (levelupImage.getWidth() >> 1) + 6,
                                    levelupY + levelupImage.getHeight(),
                                    Graphics.BOTTOM | Graphics.LEFT
                    );
                    
                    g.drawImage(  levelupDigits[levelNumber % 10],
                                    (levelupX + (levelupImage.getWidth() >> 1) + 6)
                                    + (levelupDigits[levelNumber / 10].getWidth())
                                    + 2,
                                    levelupY + levelupImage.getHeight(),
                                    Graphics.BOTTOM | Graphics.LEFT
                    );
                }
            }

            else if (levelupX < screenWidth + levelupImage.getWidth())
            {
                g.drawImage(levelupImage, levelupX, levelupY, 
                        Graphics.TOP | Graphics.HCENTER);

                if (levelNumber < 10)
                    g.drawImage(  levelupDigits[levelNumber],
                                    levelupX + (levelupImage.getWidth() >> 1) + 6,
                                    levelupY + levelupImage.getHeight(),
                                    Graphics.BOTTOM | Graphics.LEFT
                    );
                
                else
                {
                    g.drawImage(  levelupDigits[levelNumber / 10],
                                    levelupX + (levelupImage.getWidth() >> 1) + 6,
                                    levelupY + levelupImage.getHeight(),
                                    Graphics.BOTTOM | Graphics.LEFT
                    );
                    
                    g.drawImage(  levelupDigits[levelNumber % 10],
                                    (levelupX + (levelupImage.getWidth() >> 1) + 6)
                                    + (levelupDigits[levelNumber / 10].getWidth())
                                    + 2,
                                    levelupY + levelupImage.getHeight(),
                                    Graphics.BOTTOM | Graphics.LEFT
                    );
                }
                
                levelupX += 10;
            }
            
            else
            {
                // Because the level is set up on the banner's last paint, its targets and
                // obstacles exist only once the banner has left.
                levelStart = false;
                startLevel();
            }
        }
    }

    /**
     * Draws the background and a translucent panel from pixels. The rows follow 25 pixels apart
     * from itemY, upper-cased, with the stateB row in the dark font. While counter is 1, the help
     * box is added near the bottom.
     */
    private void drawMenu( Graphics g, String[] items, int itemX, int itemY, byte itemAnchor )
    {
        // draw default background
        renderer.paint(g);
        
        // The overlay reads from pixels with an offset of screenWidth/2 - 50 and a scanlength of
        // screenWidth/2 + 50 into a 100x140 box centred on the screen.
        g.drawRGB(
                pixels,
                (screenWidth >> 1) - 50,
                (screenWidth >> 1) + 50,
                (screenWidth >> 1) - 50,
                (screenHeight >> 1) - 70,
                100,
                140,
                true
        );
        
        // draw items
        for (int i = 0; i < items.length; i++)
        {
            if (i == stateB)
                menuFontDark.drawString(  g,
                                       items[i].toUpperCase(),
                                       itemX,
                                       itemY + (i * 25),
                                       itemAnchor
                );
            
            else
                menuFontMain.drawString(  g,
                                        items [i].toUpperCase(),
                                        itemX,
                                        itemY + (i * 25),
                                        itemAnchor
                );
        }
        
        // lineStep is the line height for the wrapped help text and for its box size.
        if (counter == 1)
        {
            // The box is sized from the wrapped line count. With 4 lines and a lineStep of 15, its
            // top is at screenHeight - 95 and its height is 70, and the text starts 10 pixels
            // below the top.
            g.setColor(0xFF000000);
            g.fillRect(
                        10,
                        screenHeight - 20 - (itemList.size() * lineStep) - 15,
                        screenWidth - 20,
                        (itemList.size() * lineStep) + 10
            );
            
            g.setColor(0xFFFFFFFF);
            g.drawRect(
                        10,
                        screenHeight - 20 - (itemList.size() * lineStep) - 15,
                        screenWidth - 20,
                        (itemList.size() * lineStep) + 10
            );

            TextWrapper.drawWrapped(  g,
                                    menuFontLight,
                                    itemList,
                                    0,
                                    lineStep,
                                    screenWidth >> 1,
                                    (screenHeight - 25) - (itemList.size() * lineStep),
                                    (byte) (Graphics.HCENTER | Graphics.TOP),
                                    0xFFFFFFFF
            );

            // While the box is open, the soft key labels come from texts[0][2] and texts[0][3].
            drawStatusText(  g,
                              texts[0][2],
                              texts[0][3]
            );
        }
    }
    
    /**
     * Slides the defeat text in from the left at 10 pixels per paint, then snaps it to the centre.
     * On a 176-pixel screen it is drawn at 0 to 80, reaches 90 and is pulled back to 88. The Retry
     * and Menu labels appear only after the slide, though the keys work throughout.
     */
    private void drawLoseScreen(Graphics g)
    {
        // draw default background
        renderer.paint(g);
        
        // draw image
        g.drawImage(gameLoseImage,
                switchX,
                switchY,
                Graphics.TOP | Graphics.HCENTER
        );

        if (switchX < (screenWidth >> 1))
            switchX += 10;
        
        else
        {
            switchX = (screenWidth >> 1);
            
            drawStatusText(  g,
                              "Retry",
                              "Menu"
            );
        }
    }
    
    /**
     * The text slides in like the defeat text. Then the character drops 20 pixels per paint until
     * its bottom edge sits on the middle row, and counter switches to the bobbing phase.
     */
    private void drawWinScreen(Graphics g)
    {
        // draw default background
        renderer.paint(g);
                
        // draw image
        g.drawImage(  gameWinTextImage,
                        switchX,
                        switchY,
                        Graphics.TOP | Graphics.HCENTER
        );
        
        if (switchX < (screenWidth >> 1))
            switchX += 10;
        
        else
        {
            switchX = (screenWidth >> 1);
            g.drawImage(  gameWinHeadImage,
                            gameWinHeadX,
                            gameWinHeadY,
                            Graphics.TOP | Graphics.LEFT
            );
            
            if (counter == 0)
            {
                if (gameWinHeadY < (screenHeight >> 1) - gameWinHeadImage.getHeight())
                    gameWinHeadY += 20;
                
                else
                {
                    gameWinHeadY = (screenHeight >> 1) - gameWinHeadImage.getHeight();
                    counter = 1;
                }
            }
            
            else if (counter == 1)
            {
                // The bob counter wraps from 127 to 0 to stay inside a byte. Every fifth count the
                // head moves: from rest height R it goes up to R - 2, then back down to R. So it
                // bobs 2 pixels every 5 paints.
                if (gameWinBobCount < 127)
                    gameWinBobCount++;
                
                else
                    gameWinBobCount = 0;
                
                if (gameWinBobCount % 5 == 0)
                {
                    if (gameWinHeadY < (screenHeight >> 1) - gameWinHeadImage.getHeight())
                        gameWinHeadY += 2;
                    
                    else if (    (gameWinHeadY > (screenHeight >> 1) - gameWinHeadImage.getHeight() - 4)    )
                    {
                        gameWinHeadY -= 2;
                    }
                }
            }
        }
    }
    
    /**
     * Shows the finished level's figures in two columns, with labels at x 24 and values at x 124.
     * hitScore has no row of its own but is part of LEVEL SCORE, and GAME SCORE already includes
     * this level.
     */
    private void drawScoreScreen(Graphics g)
    {
        // draw default background
        renderer.paint(g);
        
        // draw overlay
        g.drawRGB(
                pixels,
                0,
                screenWidth,
                0,
                0,
                screenWidth,
                screenHeight,
                true
        );
        
        String second;
        String timeStr;
        
        // Minutes and seconds are zero-padded to two digits. For example, 125 seconds show as 02 :
        // 05.
        if (timeTaken / 60 < 10)
            timeStr = "0" + (timeTaken / 60);
        
        else
            timeStr = "" + (timeTaken / 60);
        
        if (timeTaken % 60 < 10)
            second = "0" + (timeTaken % 60);
        
        else
            second = "" + (timeTaken % 60);
        
        menuFontMain.drawString(  g,
                                "TIME TAKEN",
                                24,
                                20,
                                (byte) (Graphics.TOP | Graphics.LEFT)
        );
        
        menuFontMain.drawString(  g,
                                "TIME BONUS",
                                24,
                                50,
                                (byte) (Graphics.TOP | Graphics.LEFT)
        );
        
        menuFontMain.drawString(  g,
                               "LIFE BONUS",
                               24,
                               80,
                               (byte) (Graphics.TOP | Graphics.LEFT)
        );
        
        menuFontMain.drawString(  g,
                               "LEVEL SCORE",
                               24,
                               135,
                               (byte) (Graphics.TOP | Graphics.LEFT)
        );
        
        menuFontDark.drawString(  g,
                               "GAME SCORE ",
                               24,
                               165,
                               (byte) (Graphics.TOP | Graphics.LEFT)
        );

        menuFontMain.drawString(  g,
                               "" + timeStr + " : " + second,
                               124,
                               20,
                               (byte) (Graphics.TOP | Graphics.LEFT)
        );
        
        menuFontMain.drawString(  g,
                               "" + timeScore,
                               124,
                               50,
                               (byte) (Graphics.TOP | Graphics.LEFT)
        );
        
        menuFontMain.drawString(  g,
                               "" + lifeUpScore,
                               124,
                               80,
                               (byte) (Graphics.TOP | Graphics.LEFT)
        );
        
        menuFontMain.drawString(  g,
                               "" + sessionScore,
                               124,
                               135,
                               (byte) (Graphics.TOP | Graphics.LEFT)
        );
        
        menuFontDark.drawString(  g,
                               "" + gameScore,
                               124,
                               165,
                               (byte) (Graphics.TOP | Graphics.LEFT)
        );

        menuFontLight.drawString(  g,
                                "Press 5",
                                screenWidth >> 1,
                                screenHeight,
                                (byte) (Graphics.BOTTOM | Graphics.HCENTER)
        );
    }
    
    /**
     * Draws the wrapped prompt and seven letter boxes, with the cursor slot outlined and flanked
     * by arrows. Below them come the game score and the Submit and Cancel labels.
     */
    private void drawNameEntry(Graphics g)
    {
        // wrapping message text
        TextWrapper.drawWrapped(  g,
                menuFontMain,
                entityList,
                10,
                lineStep,
                screenWidth >> 1,
                30,
                (byte) (Graphics.HCENTER | Graphics.TOP),
                0x000000
        );
        
        // generate text box
        for (int i = 0; i < 7; i++)
        {            
            // draw box
            g.setColor(0xFF000000);
            // Boxes are 20 pixels wide on a 21-pixel pitch, leaving a 1-pixel gap. Slot 0 starts
            // at x 20 and slot 6 at x 146.
            g.fillRect((20 + (i * 21)), 110, 20, 20);

            if (i == stateB)
            {
                // The border of the selected box blinks with the parity of blinkCounter.
                if (blinkCounter % 2 == 0)
                {
                    g.setColor(0xFFFFFFFF);
                    g.drawRect((20 + (i * 21)), 110, 20, 20);
                }
                
                g.setColor(0x999999);
                for (int k = 0; k < 6; k++)
                {
                    g.fillRect(
                            (20 + (i * 21) + 10) - k,
                            102 + k,
                            (2 * k) + 1,
                            1
                    );

                    g.fillRect(
                            (20 + (i * 21) + 10) - (6 - k - 1),
                            132 + k,
                            (2 * (6 - k - 1)) + 1,
                            1
                    );
                }
            }

            // draw text
            menuFontDark.drawString(  g,
                                   "" + nameBuffer.charAt(i),
                                   (20 + (i * 21)) + 10,
                                   123,
                                   (byte) (Graphics.VCENTER | Graphics.HCENTER)
            );
        }
        
        // draw your gameScore and continue instruction
        menuFontDark.drawString(  g,
                               texts[0][20] + " : " + gameScore,
                               screenWidth >> 1,
                               160,
                               (byte) (Graphics.TOP | Graphics.HCENTER)
        );

        // draw status bar
        drawStatusText(  g,
                          "Submit",
                          "Cancel"
        );
    }
    
    /**
     * Func checks if two rectangles intersects each other
     * 
     * @param x1 Origin x-position of first rectangle
     * @param y1 Origin y-position of first rectangle
     * @param w1 Width
     * @param h1 Height
     * @param x2 Origin x-position of second rectangle
     * @param y2 Origin y-position of second rectangle
     * @param w2 Width
     * @param h2 Height
     * @return Returns TRUE, if they interect; and FALSE if not;
     */
    
    public static boolean rectCollision(
            int x1,
            int y1,
            int w1,
            int h1,
            int x2,
            int y2,
            int w2,
            int h2)
    {
        // Edges count as contact because every comparison is inclusive. For example, boxes at x 0
        // width 10 and x 10 width 10 collide although they only touch.
        boolean collided = false;
        
        if (     (x1 + w1) >= x2
                 && x1 <= (x2 + w2)
                 && (y1 + h1) >= y2
                 && y1 <= (y2 + h2)
        )
        {
            collided = true;
        }

        return collided;
    }

    /**
     * Tests two boxes by their centres with 1 pixel of slack, then narrows the answer by type.
     * Type 0 returns on plain overlap. Types 1 and 2 build a direction code and test a curved edge
     * with checkDirectionalHit. Type 3 skips the overlap branch and reports whether the centres
     * are far enough apart. Any other type returns false.
     */
    public final boolean checkCollision(        int x1,
                                                int y1,
                                                int w1,
                                                int h1,
                                                int x2,
                                                int y2,
                                                int w2,
                                                int h2,
                                                int x3,
                                                int y3,
                                                int type )
    {
        // The shift rounds halves down. A width of 15 gives 7, so odd sizes put the centre half a
        // pixel left or up.
        int w1By2 = (w1 >> 1);
        int h1By2 = (h1 >> 1);
        int w2By2 = (w2 >> 1);
        int h2By2 = (h2 >> 1);
        
        int cx1 = x1 + w1By2;
        int cy1 = y1 + h1By2;
        int cx2 = x2 + w2By2;
        int cy2 = y2 + h2By2;
        
        int slope = 99;
        int dir = 0;
        
        if     (
                ( Math.abs( cx1 - cx2 ) <= ( w1By2 + w2By2 + 1 ))
                && ( Math.abs( cy1 - cy2 ) <= ( h1By2 + h2By2 + 1 ))
                && ( type <= 2 )
               )
        {
            if ( type == 0 )
                return true;
            
            // Direction values: 1 when the first centre is below the second, 2 when it is to the
            // right, and 4 when the line between the centres is steep.
            if ( cy1 > cy2 )
                dir = 1;
            
            if ( cx1 > cx2 )
                dir |= 2;
            
            // Integer division means steep when |dy| is at least |dx|. For example, dy 10 over dx
            // 5 gives 2 and adds 4, while dy 5 over dx 10 gives 0 and does not. Equal x centres
            // keep slope 99, which counts as steep.
            if ( ( cx2 - cx1 ) != 0 )
                slope = ( ( cy2 - cy1 ) / ( cx2 - cx1 ));
            
            if ( Math.abs ( slope ) > 0 )
                dir |= 4;
            
            
            // Type 1 measures from the first box's corner or edge instead of its centre. The arc
            // radius shrinks to the second box's half width because w1By2 is zeroed. The corner
            // moves to the bottom or right edge when the second centre lies within half its size
            // of that edge. A second centre strictly inside the first box's vertical span snaps to
            // it and clears value 4. One inside the horizontal span snaps to it and sets value 4.
            if ( type == 1 )
            {
                w1By2 = 0;
                cx1 = x1;
                cy1 = y1;
                
                if  (
                        (
                            dir == 0
                            || dir == 4
                            || dir == 6
                            || dir == 2
                        )
                        && (
                                Math.abs ( cy2 - ( cy1 + h1 ) ) <= h2By2
                            )
                    )
                    cy1 += h1;
                
                if  (
                        (
                            dir == 0
                            || dir == 4
                            || dir == 1
                            || dir == 5
                        )
                        && (
                                Math.abs ( cx1 + w1 -cx2 ) <= w2By2
                            )
                    )
                    cx1 += w1;
                
                if  (   (   cy2 > y1 )
                        && (   cy2 < ( y1 + h1))
                   )
                {
                    dir &= 3;
                    cy1 = cy2;
                }
                
                if  (   (   cx2 > x1)
                        && (   cx2 < ( x1 + w1))
                        )
                {
                    dir |= 4;
                    cx1 = cx2;
                }
            }

            // CHECKING PIXELS
            if ( checkDirectionalHit (  cx2,
                                           cy2,
                                           w1By2 + w2By2,
                                           dir,
                                           cx1,
                                           cy1
            )
                 == true
            )
                return true;
        }
        
        else if (
                (
                    Math.abs( cx1 - cx2 ) >= Math.abs((w2By2 - w1By2) + 2) ||
                    Math.abs( cy1 - cy2 ) >= Math.abs((h2By2 - h1By2) + 2)
                )
                &&    (type == 3)
        )
        {
            // Type 3 fails the first test because of its type, so it lands here whether or not the
            // boxes overlap. It is true when the centres differ on either axis by at least the
            // half-size difference plus 2. With half widths 20 and 5, that is 17 pixels.
            if (type == 3)
                return true;
        }

        return false;
    }
        
    /**
     * Walks one octant of a circle of radius rad around (cx, cy) using the midpoint circle method.
     * It reports a hit when (x, y) lies on the centre side of any arc point. dir picks the octant:
     * value 1 makes y offsets positive, value 2 makes x offsets positive, and value 4 puts the
     * large offset on y instead of x.
     */
    private boolean checkDirectionalHit(
            int cx,
            int cy,
            int rad,
            int dir,
            int x,
            int y )
    {
        int a = 0;
        int b = rad;
        int hit = 0;
        // Midpoint decision term for radius b. For rad 10 it starts at -17, and the first point
        // tested lies rad pixels from the centre on the octant's main axis, for dir 0 at (cx - 10,
        // cy).
        int j = 3 - ( 2 * b );
        int px = cx;
        int py = cy;
        
        do
        {
            switch( dir )
            {
                case 0:
                    px = cx - b;
                    py = cy - a;
                    if ( ( x >= px ) && ( y >= py ))
                        hit = 1;
                    break;
                
                case 1:
                    px = cx - b;
                    py = cy + a;
                    if ( ( x >= px ) && ( y <= py ))
                        hit = 1;
                    break;
                
                case 2:
                    px = cx + b;
                    py = cy - a;
                    if ( ( x <= px ) && ( y >= py ))
                        hit = 1;
                    break;
                
                case 3:
                    px = cx + b;
                    py = cy + a;
                    if ( ( x <= px ) && ( y <= py ))
                        hit = 1;
                    break;
                
                case 4:
                    px = cx - a;
                    py = cy - b;
                    if ( ( x >= px ) && ( y >= py ) )
                        hit = 1;
                    break;
                
                case 5:
                    px = cx - a;
                    py = cy + b;
                    if ( ( x >= px ) && ( y <= py ))
                        hit = 1;
                    break;
                
                case 6:
                    px = cx + a;
                    py = cy - b;
                    if ( ( x <= px ) && ( y >= py ))
                        hit = 1;
                    break;
                
                case 7:
                    px = cx + a;
                    py = cy + b;
                    if ( ( x <= px ) && ( y <= py ))
                        hit = 1;
                    break;
            }
            
            // A point within 2 pixels of the arc also counts as a hit. On a hit, the chosen
            // direction is written into player.surfaceType as a side effect.
            if  ( ( hit != 0 ) || ( ( Math.abs( px - x ) <= 2 ) && (Math.abs( py - y ) <= 2 ))   )
            {
                player.surfaceType = dir;
                return true;
            }
            
            // A non-positive term keeps the offset b. Otherwise the arc steps inward and b shrinks
            // by one, which is the standard midpoint update.
            if ( j <= 0 )
                j += ( 4 * a ) + 6;
            
            else
            {
                j += 4 * ( a - b ) + 10;
                b--;
            }
        }
        
        while (++a < b);
        
        // Reached once a meets b at the 45-degree point. The do-while still tests one point even
        // for rad 0 or 1.
        return false;
    }

    /********************* for Saving Highscore data ************************/
    
    /**
     * Func checks if a score qualifies for top score
     * @param score Score to check
     * @return TRUE, if qualifies; else FALSE
     */
    
    private static boolean qualifiesForTopScore(int score)
    {
        // Table rows are name^score strings, and the last row holds the lowest score. A tie
        // qualifies, so 1,200 qualifies against a last row of AAA^1200. A row with no number after
        // the caret throws NumberFormatException.
        String lowestEntry = highScoreNames[highScoreNames.length - 1];
        
        if (score >= (Integer.parseInt( 
                lowestEntry.substring(lowestEntry.indexOf('^') + 1, lowestEntry.length())
                )
            )
        )
        {
            return true;
        }

        return false;
    }
    
    /**
     * Func inserts a new highscore entry tuple
     * 
     * @param name
     * @param score
     */
    
    private static void insertTopScore(String name, int score)
    {
        // Copies the table into a Vector and inserts name^score above the first row whose score it
        // equals or beats. It then drops the last row and writes the rows back, so the table
        // length never changes. For example, scores 5000, 3000, 1000 with a new 3000 become 5000,
        // new 3000, old 3000. The write-back comes last, so a parse failure leaves the table
        // untouched.
        try
        {
            // j stays -1 when no row has a score at or below the new one.
            int k, j = -1;
            name = name.trim();
            
            Vector scoreList = new Vector();
            String row;
            
            for (k = 0; k < highScoreNames.length; k++)
            {
                scoreList.addElement(highScoreNames[k]);
            }
            
            // Every slot, the last included, is checked as an insert position.
            for (k = 0; k < scoreList.size(); k++)
            {
                row = (String) scoreList.elementAt(k);

                if ( score >= Integer.parseInt( row.substring(  row.indexOf('^') + 1,
                                                                row.length()
                                                                ))
                )
                {
                    j = k;
                    break;
                }
            }
            
            // A score below every row leaves j at -1, and the rows are written back unchanged.
            if ( j != -1 )
            {
                scoreList.insertElementAt(   name
                                                        + "^"
                                                        + score,
                                             j);
                
                // Removing the last element after the insert keeps exactly highScoreNames.length
                // rows for the write-back loop.
                scoreList.removeElementAt( scoreList.size() - 1 );
            }
            
            // save array
            for ( k = 0; k < highScoreNames.length; k++)
                highScoreNames[k] = (String) scoreList.elementAt(k);
        }
        
        catch( Exception e )
        {
            System.out.println("Error in GameScreen.insertIntoTopScore() = "+e);
        }
    }
}
