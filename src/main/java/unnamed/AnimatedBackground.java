/*
 * Draws a looping animated backdrop: a menu scene when mode is 0, or a per-level game scene
 * otherwise, using images the constructor loads into static fields. Each paint draws the
 * background and the current overlay tiles, then advances a frame counter that steps the shared
 * phase value. In the menu, phase directly picks one tile and its position. In the game, phase
 * switches four overlay layers on and off, and each visible layer steps through its own five-entry
 * tile sequence once per paint.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AnimatedBackground {

    /**
     * Current loop step, 0..8 in the menu and 0..14 in the game; it wraps to 0 after the top
     * value.
     */
    public byte phase;
    /**
     * Each layer frame indexes its layerNSequence, from 0 to 4; it is reset to 0 when its layer
     * turns on.
     */
    public byte layer1Frame;
    public byte layer2Frame;
    public byte layer3Frame;
    public byte layer4Frame;
    public boolean layer1Visible;
    public boolean layer2Visible;
    public boolean layer3Visible;
    public boolean layer4Visible;

    public static byte mode;
    public static byte stage;
    
    public int frame;

    public static Image background;
    public static Image[] tiles;
    
    /**
     * Indexed by phase together with menuTileX and menuTileY; each run of three phases shares one
     * position, e.g. phases 3-5 draw tiles 2, 3, 2 at (142, 80).
     */
    public int[] menuTileIndices = new int[]{0, 1, 0, 2, 3, 2, 4, 5, 4};
    
    public int[] menuTileX = new int[]{21, 21, 21, 142, 142, 142, 19, 19, 19};
    public int[] menuTileY = new int[]{48, 48, 48, 80, 80, 80, 204, 204, 204};
    /**
     * Each sequence plays three tiles forward and back; the tile number also selects its tileX and
     * tileY entry, so tiles 0-2 all sit at (77, 144).
     */
    public int[] layer1Sequence = new int[]{0, 1, 2, 1, 0};
    public int[] layer2Sequence = new int[]{3, 4, 5, 4, 3};
    public int[] layer3Sequence = new int[]{6, 7, 8, 7, 6};
    public int[] layer4Sequence = new int[]{9, 10, 11, 10, 9};
    public int[] tileX = new int[]{77, 77, 77, 132, 132, 132, 22, 22, 22, 105, 105, 105};
    public int[] tileY = new int[]{144, 144, 144, 205, 205, 205, 84, 84, 84, 24, 24, 24};

    /**
     * Assets come from a folder numbered level + 1, so level 0 reads /bg1/bg.png and
     * /bg1/image1.png to image12.png; any loading exception returns before start runs.
     */
    public AnimatedBackground(byte mode, byte level) {
        this.phase = 0;
        this.layer1Frame = 0;
        this.layer2Frame = 0;
        this.layer3Frame = 0;
        this.layer4Frame = 0;
        
        this.mode = mode;
        this.stage = level;
        try {
            if (mode == 1) {
                background = GameUtil.loadImage("/bg" + (level + 1) + "/bg.png");
                
                tiles = new Image[12];
                for (byte i = 0; i < tiles.length; i++) {
                    tiles[i] = GameUtil.loadImage("/bg" + (level + 1) + "/image" + (i + 1) + ".png");
                }

                int tileWidth = tiles[0].getWidth();
                int tileHeight = tiles[0].getHeight();
            } else if (mode == 0) {
                background = GameUtil.loadImage("/menu/bg.png");
                
                tiles = new Image[6];
                for (byte i = 0; i < tiles.length; i++) {
                    tiles[i] = GameUtil.loadImage("/menu/tile" + (i + 1) + ".png");
                }
            }

            start();
        } catch (Exception e) {
            return;
        }
    }

    private void start() {
        int bgWidth = background.getWidth();
        int bgHeight = background.getHeight();
        
        this.layer1Visible = true;
        this.layer1Frame = 0;
    }

    private void advanceMenuPhase() {
        // Wrapping to 0 at the limit keeps frame non-negative, so the modulo test below stays
        // meaningful.
        if (frame < Integer.MAX_VALUE) {
            frame++;
        } else {
            frame = 0;
        }

        // Phase moves every third paint, so one nine-phase menu loop spans 27 paints.
        if (frame % 3 == 0) {
            if (this.phase < 8) {
                this.phase++;
            } else {
                this.phase = 0;
            }
        }
    }

    private void advanceGamePhase() {
        if (frame < Integer.MAX_VALUE) {
            frame++;
        } else {
            frame = 0;
        }

        // Phase moves every second paint, so one game loop of 15 phases spans 30 paints; the
        // checks below run on every paint, so a layer's frame is reset on both paints spent in its
        // start phase.
        if (frame % 2 == 0) {
            if (this.phase < 14) {
                this.phase++;
            } else {
                this.phase = 0;
            }
        }
        
        // Handle animation state transitions for background animations
        if (phase == 0) { this.layer1Visible = true; this.layer1Frame = 0; }
        if (phase == 2) { this.layer2Visible = true; this.layer2Frame = 0; }
        if (phase == 5) { this.layer3Visible = true; this.layer3Frame = 0; }
        if (phase == 10) { this.layer4Visible = true; this.layer4Frame = 0; }
        
        // Layers hide at these phases, giving layer 1 phases 0-3, layer 2 phases 2-5, layer 3
        // phases 5-8 and layer 4 phases 10-13.
        if (phase == 4) { this.layer1Visible = false; }
        if (phase == 6) { this.layer2Visible = false; }
        if (phase == 9) { this.layer3Visible = false; }
        if (phase == 14) { this.layer4Visible = false; }
    }

    /**
     * mode is static, so the value set by the most recent constructor call chooses the scene.
     */
    public final void paint(Graphics g) {
        if (mode == 0) {
            paintMenu(g);
        } else {
            paintGame(g);
        }
    }

    private void paintMenu(Graphics g) {
        g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);

        g.drawImage(tiles[menuTileIndices[phase]], menuTileX[phase], menuTileY[phase], Graphics.TOP | Graphics.LEFT);

        advanceMenuPhase();
    }

    private void paintGame(Graphics g) {
        g.setColor(0x000000);
        // The black fill covers any screen area the background image leaves uncovered.
        g.fillRect(0, 0, BaseScreen.screenWidth, BaseScreen.screenHeight);
        
        g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
        
        if (layer1Visible) {
            g.drawImage(tiles[layer1Sequence[layer1Frame]], tileX[layer1Sequence[layer1Frame]], tileY[layer1Sequence[layer1Frame]], Graphics.TOP | Graphics.LEFT);
            // The frame stops at 4, the last sequence entry, which then stays on screen until the
            // layer hides or restarts.
            if (layer1Frame < 4) layer1Frame++;
        }
        
        if (layer2Visible) {
            g.drawImage(tiles[layer2Sequence[layer2Frame]], tileX[layer2Sequence[layer2Frame]], tileY[layer2Sequence[layer2Frame]], Graphics.TOP | Graphics.LEFT);
            if (layer2Frame < 4) layer2Frame++;
        }
        
        if (layer3Visible) {
            g.drawImage(tiles[layer3Sequence[layer3Frame]], tileX[layer3Sequence[layer3Frame]], tileY[layer3Sequence[layer3Frame]], Graphics.TOP | Graphics.LEFT);
            if (layer3Frame < 4) layer3Frame++;
        }
        
        if (layer4Visible) {
            g.drawImage(tiles[layer4Sequence[layer4Frame]], tileX[layer4Sequence[layer4Frame]], tileY[layer4Sequence[layer4Frame]], Graphics.TOP | Graphics.LEFT);
            if (layer4Frame < 4) layer4Frame++;
        }
        
        // Phase advances after drawing, so the new visibility applies from the next paint.
        advanceGamePhase();
    }

}
