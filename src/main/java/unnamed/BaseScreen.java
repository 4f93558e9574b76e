/*
 * Shared state and helpers for the menu, game and store screens. The constructor loads the texts
 * and three bitmap fonts and sizes a pixel buffer from the static screen size, so setScreenSize
 * must run first. Settings move between the statics and a ten-slot string record through
 * saveSettings and loadSettings. Key events become bit flags through keyToFlag; pressKeys and
 * releaseKeys record them, and updateKeys folds them into pressedNow and heldKeys once per frame.
 */
package unnamed;

import com.synqua.j2me.midlet.MainMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * What the menu, game and store screens share: the screen size, texts, fonts, saved settings and
 * key state.
 */
public class BaseScreen {
    public     MidletHolder           canvas;
    public     AnimatedBackground             renderer;
    public static int 		screenWidth;
    public static int 		screenHeight;
    public     String[]       strings;
    public     int[]          pixels;
    public     AdRequest        request;
    public     Vector         entityList;
    public     Vector         itemList;
    public     int            lineStep             = 15;
    public     byte           stateA;                /* not saved with the settings */
    public     byte           stateB;
    public     byte           stateC;                /* not saved with the settings */
    public     int            counter;
    public static int            timerA;
    public static int            timerB;
    public static int            timerC;
    public 	   static int 		scoreReached              = 0;
    public     static int            musicVolume              = 1;
    public 	   static int       		difficulty                = 3;
    public		static int 		skipStartMenu = 1;
    public     byte           flagA                = 0;
    public     static byte  vibrationOn   = 0;
    public     static byte           mode                 = 1;                    
    public static TextWrapper menuFontDark;
    public static TextWrapper menuFontLight;
    public static TextWrapper menuFontMain;
    public     Image          collectibleImage;
    /**
     * The record name is the configured prefix followed by "default", so both settings methods
     * read and write the same record.
     */
    public static String         settingsKey          = "" +  AdConfig.getRecordPrefix() + "default";
    public      static String[][]      texts;
    public  int pressedNow = 0;
    public  int heldKeys = 0;
    public  int pressedKeys = 0;
    public  int releasedKeys = 0;
    /**
     * Each entry holds a name and a score separated by '^', and the five entries are saved as
     * slots 2 to 6.
     */
    public static String[]		highScoreNames = new String[] {"JOE^40000", "FRANK^20000", "DIANE^10000", "LEON^9000", "STAN^5000"};
    public static int clipX, clipY, clipWidth, clipHeight;
    // the level reached: levels run from 1 to 15
    public static int levelReached = 1;
    public int paintCount;

    public BaseScreen( MidletHolder holder) {
		super();
        canvas      = holder;
        texts       = GameUtil.loadTexts("/texts.txt");
        final Image menuDark =  GameUtil.loadImage("/menu_dark.png");
        menuFontDark= new TextWrapper(menuDark, "/menufont.txt",3);
        final Image menuLight = GameUtil.loadImage("/menufont1.png");
        menuFontLight= new TextWrapper(menuLight, "/menufont.txt",3);
        final Image menuMain = GameUtil.loadImage("/menufont.png");
        menuFontMain= new TextWrapper(menuMain, "/menufont.txt",3);
        GameUtil.loadImage("/pressjoystick.png");
        // The buffer holds screenWidth times screenHeight ints, so with a zero size from a missing
        // setScreenSize call it is empty.
        pixels      = new int[screenWidth * screenHeight];
        for ( int i = 0; i < pixels.length; i++){
          pixels[i] = 0xc9000000;
        }
        if(collectibleImage==null){collectibleImage=GameUtil.loadImage("/collectible.png");}
    }

    public static void setScreenSize( int width, int height) {
    	screenWidth=width;
    	screenHeight=height;
    }
  /**
   * A null text draws as an empty string. Both texts sit 2 pixels in from the bottom corners, one
   * anchored left and one anchored right. This uses menuFontMain, so a screen must have been
   * constructed first.
   */
  public static void drawStatusText( Graphics graphics, String leftText, String rightText) {
      if(leftText==null) leftText="";
      if(rightText==null) rightText="";
      menuFontMain.drawString( graphics, leftText, 2, screenHeight-2, (byte) (Graphics.LEFT | Graphics.BOTTOM));
      menuFontMain.drawString( graphics, rightText, screenWidth-2, screenHeight-2, (byte) (Graphics.RIGHT | Graphics.BOTTOM));

  }

    /**
     * The clip is also kept in the statics so other code can read or restore it later.
     */
    public static void setClipRect( Graphics graphics, int x, int y, int width, int height) {
      clipX      = x;
      clipY      = y;
      clipWidth  = width;
      clipHeight = height;
        graphics.setClip( clipX, clipY, clipWidth, clipHeight);
    }

    public static void saveSettings(){
        // The slot order here must match loadSettings exactly: 0 vibration on, 1 skip start menu,
        // 2 to 6 high scores, 7 music, 8 score reached, 9 difficulty.
        String[] settings=new String[10];
        settings[0]=""+vibrationOn;
        settings[1]=""+skipStartMenu;
        settings[2]=highScoreNames[0];
        settings[3]=highScoreNames[1];
        settings[4]=highScoreNames[2];
        settings[5]=highScoreNames[3];
        settings[6]=highScoreNames[4];
        settings[7]=""+musicVolume;
        settings[8]=""+scoreReached;
        settings[9]=""+difficulty;
        // The whole array is written under settingsKey.
        RecordManager.writeRecords(settingsKey, settings);
    }

    public static void loadSettings(){
        String[] settings=null;
        // When no record exists yet, the current static values are saved as the first record and
        // nothing is parsed.
        if((settings=RecordManager.readRecords(settingsKey))==null){saveSettings();return;}
        // Integer.parseInt throws NumberFormatException on a slot that is not a number. The cast
        // to byte keeps only the low 8 bits.
        vibrationOn    = (byte) Integer.parseInt(settings[0]);
        skipStartMenu = Integer.parseInt(settings[1]);
        highScoreNames[0] = settings[2];
        highScoreNames[1] = settings[3];
        highScoreNames[2] = settings[4];
        highScoreNames[3] = settings[5];
        highScoreNames[4] = settings[6];
        musicVolume    = Integer.parseInt(settings[7]);
        scoreReached    = Integer.parseInt(settings[8]);
        difficulty     = Integer.parseInt(settings[9]);
	}
	
// ************************** Input Handling ******************************	
	public void pressKeys( int keyCode){
		// The flag replaces any press recorded since the last updateKeys rather than joining it.
		pressedKeys = keyToFlag(keyCode);
	}
	
	public void releaseKeys( int keyCode){
        releasedKeys=keyToFlag(keyCode);
	}
    /**
     * Call this once per frame. Pressing up sets bit 10 (1024), so after this call pressedNow and
     * heldKeys are both 1024. On the next frame with no events pressedNow is 0 and heldKeys stays
     * 1024 until the release clears it. A press and release in the same frame leave pressedNow at
     * 1024 but heldKeys cleared, because the release mask is applied after the OR.
     */
    public final void updateKeys(){
        pressedNow = pressedKeys;
        heldKeys = heldKeys | pressedKeys;
        heldKeys = heldKeys & ~releasedKeys;
        pressedKeys = 0;
        releasedKeys = 0;
    }

    /**
     * Soft keys are recognised by a key name containing "SOFT". A "1" in the name gives bit 15 and
     * a "2" gives bit 16, and when both appear the later check wins. Every other key is matched by
     * its code, and an unmatched key gives 0, so it changes no state.
     */
    public final int keyToFlag(int keyCode){
        int flag = 0;
        if(canvas.getKeyName(keyCode).toUpperCase().indexOf("SOFT")>=0) {
            if(canvas.getKeyName(keyCode).toUpperCase().indexOf("1")>=0) {
                flag = 1 << 15;
            }
            if(canvas.getKeyName(keyCode).toUpperCase().indexOf("2")>=0) {
                flag = 1 << 16;
            }
        } else  {
            // Codes 1 to 5 and their negatives map to bits 10 to 14.
            switch (keyCode) {
                case -5:
                case 5:
                    flag = 1 << 14;
                    break;
                case -2:
                case 2:
                    flag = 1 << 11;
                    break;
                case -1:
                case 1:
                    flag = 1 << 10;
                    break;
                case -3:
                case 3:
                    flag = 1 << 12;
                    break;
                case -4:
                case 4:
                    flag = 1 << 13;
                    break;
                // Digit keys arrive as their character codes 48 to 57, and digit d maps to bit d;
                // '*' (42) maps to bit 18 and '#' (35) to bit 19.
                case 48:
                    flag = 1 << 0;  // numpad "0"
                    break;
                case 54: //numpad "6"
                    flag = 1 << 6;
                    break;
                case 56:
                    flag = 1 << 8; //numpad "8"
                    break;
                case 55:
                    flag = 1 << 7; //numpad "7"
                    break;
                case 57:  //numpad 9
                    flag = 1 << 9;
                    break;
                case 51:
                    flag = 1 << 3; //numpad 3
                    break;
                case 49:
                    flag = 1 << 1; //numpad 1
                    break;
                case 52:
                    flag = 1 << 4; //numpad 4
                    break;
                case 50:
                    flag = 1 << 2; //numpad 2
                    break;
                case 42:
                    flag = 1 << 18; //numpad "*"
                    break;
                case 35:
                    flag = 1 << 19; //numpad "#"
                    break;
                case 53: //numpad "5"
                    flag = 1 << 5;
                    break;
                default:
                    flag = 0;
            }
        }
        return flag;
    }

    /**
     * With vibrationOn at 0 the call does nothing; otherwise the duration is passed to the
     * display's vibrate.
     */
    public static void vibrate( int duration) {
        if(vibrationOn == 0) {
           return;
        }
        MainMidlet.display.vibrate(duration);
    }
}
