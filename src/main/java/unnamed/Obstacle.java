/*
 * Animated obstacles of two kinds, built with a type and a direction and driven by calling update
 * and then render each frame. Type 1 cycles four frame images and bounces back and forth at 4 px
 * per update, horizontally for direction 0 and vertically for direction 1, and render pins its
 * other coordinate to the screen middle. Other types use a six-frame sprite strip. Type 2 drifts 2
 * px per update across the screen and respawns at a random position just off the starting edge
 * once it has passed the far edge. For any other type the sprite is loaded, but update never moves
 * it and render never draws it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Obstacle {

    /**
     * Indices into the six equal columns of the sprite strip.
     */
    public int[] frameSequence = new int[]{0, 1, 2, 3, 4, 5};
    public int posX;
    public int posY;
    public byte type;
    public byte frameIndex;
    public boolean movingRight;
    public boolean movingDown;
    public byte direction;
    public Image spriteImage;
    public Sprite sprite;
    /**
     * True while a type-2 obstacle still needs placing. Update repositions it, and render skips it
     * until then.
     */
    public boolean needsReset;
    /**
     * The frame sizes are static, so every obstacle shares them and each instance that loads
     * images overwrites them.
     */
    public static int frameWidth;
    public static int frameHeight;
    public static int verticalWidth;
    public static int verticalHeight;
    public static int spriteFrameWidth;
    public static int spriteFrameHeight;
    public Image[] horizontalFrames;
    public Image[] verticalFrames;

    public Obstacle(GameScreen level, byte type, byte direction) {
        this.type = type;
        this.direction = direction;
        loadImages();
        initMotion();
    }

    public Obstacle(GameScreen level, int posX, int posY, int maxY, int maxX, byte type, byte direction) {
        this.posX = posX;
        this.posY = posY;
        this.type = type;
        this.direction = direction;
        loadImages();
        initMotion();
    }

    /**
     * Type 1 loads the four frame files for its direction and stores the first frame's size. A
     * load failure is printed and leaves the rest of the array unfilled.
     */
    private void loadImages() {
        switch (type) {
            case 1:
                try {
                    if (direction == 0) {
                        if (horizontalFrames == null) {
                            horizontalFrames = new Image[4];
                            for (byte i = 0; i < 4; i++) {
                                horizontalFrames[i] = GameUtil.loadImage("/obstacle1/horizontal/obstacle1." + (i + 1) + ".png");
                            }
                            frameWidth = horizontalFrames[0].getWidth();
                            frameHeight = horizontalFrames[0].getHeight();
                        }
                    } else if (verticalFrames == null) {
                        verticalFrames = new Image[4];
                        for (byte i = 0; i < 4; i++) {
                            verticalFrames[i] = GameUtil.loadImage("/obstacle1/vertical/obstacle1." + (i + 1) + ".png");
                        }
                        verticalWidth = verticalFrames[0].getWidth();
                        verticalHeight = verticalFrames[0].getHeight();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                if (spriteImage == null) {
                    spriteImage = GameUtil.loadImage("/obstacle2_sprite.png");
                    // The strip is split into six equal columns; a 240 px wide image gives 40 px
                    // frames.
                    spriteFrameWidth = spriteImage.getWidth() / 6;
                    spriteFrameHeight = spriteImage.getHeight();
                    sprite = new Sprite(spriteImage, spriteFrameWidth, spriteFrameHeight);
                    sprite.setFrameSequence(frameSequence);
                    // Set here so the first update places the sprite before it is ever drawn.
                    needsReset = true;
                }
                break;
        }
    }

    /**
     * Only type 1 gets a starting direction: direction 1 starts moving down, any other value
     * starts moving right.
     */
    private void initMotion() {
        switch (type) {
            case 1:
                if (direction == 1) {
                    movingDown = true;
                } else {
                    movingRight = true;
                }
                break;
        }
    }

    public final void update() {
        switch (type) {
            case 1:
                // frameIndex cycles 0 to 3, matching the four frame images.
                if (frameIndex < 3) {
                    frameIndex++;
                } else {
                    frameIndex = 0;
                }
                switch (direction) {
                    case 0:
                        if (movingRight) {
                            // Moves while the left edge is below screenWidth minus frameWidth.
                            // With a 240 px screen and 40 px frame, posX 198 steps to 202, and the
                            // next update only reverses direction, so it can overshoot by up to 3
                            // px.
                            if (posX < GameScreen.screenWidth - frameWidth) {
                                posX += 4;
                            } else {
                                movingRight = false;
                            }
                        } else if (posX > 0) {
                            posX -= 4;
                        } else {
                            movingRight = true;
                        }
                        break;
                    case 1:
                        if (movingDown) {
                            if (posY < GameScreen.screenHeight - verticalHeight) {
                                posY += 4;
                            } else {
                                movingDown = false;
                            }
                        } else if (posY > 0) {
                            posY -= 4;
                        } else {
                            movingDown = true;
                        }
                        break;
                }
                break;
            case 2:
                if (needsReset) {
                    needsReset = false;
                    if (direction == 0) {
                        // Respawns one frame width off the left edge at a random height that keeps
                        // a frame's height clear of the top and bottom.
                        posX = -spriteFrameWidth;
                        posY = GameUtil.randomInt(spriteFrameHeight, GameScreen.screenHeight - spriteFrameHeight);
                    } else if (direction == 1) {
                        posX = GameUtil.randomInt(spriteFrameWidth, GameScreen.screenWidth - spriteFrameWidth);
                        posY = -spriteFrameHeight;
                    }
                }
                switch (direction) {
                    case 0:
                        // Keeps moving until posX reaches screenWidth, which puts the sprite fully
                        // off the right edge. The reset only flags it, and the next update
                        // repositions it.
                        if (posX < GameScreen.screenWidth) {
                            posX += 2;
                        } else {
                            needsReset = true;
                        }
                        break;
                    case 1:
                        if (posY < GameScreen.screenHeight) {
                            posY += 2;
                        } else {
                            needsReset = true;
                        }
                        break;
                }
        }
    }

    public final void render(Graphics g) {
        if (type == 1) {
            renderFrame(g);
        } 
        if (type == 2) {
            // Hidden while a reset is pending, so it never flashes at its old off-screen position.
            if (needsReset == false) {
                renderSprite(g);
            }
        }
    }

    private void renderFrame(Graphics g) {
        if (direction == 0) {
            // The fixed axis is overwritten on every render, so any posY (or posX for vertical)
            // given to the constructor is discarded after the first draw.
            posY = GameScreen.screenHeight >> 1;
            g.drawImage(horizontalFrames[frameIndex], posX, posY, Graphics.LEFT | Graphics.TOP);
        } else {
            posX = GameScreen.screenWidth >> 1;
            g.drawImage(verticalFrames[frameIndex], posX, posY, Graphics.LEFT | Graphics.TOP);
        }
    }

    private void renderSprite(Graphics g) {
        // The sprite advances one frame per render, so its animation follows the paint rate. With
        // the default reference pixel at the frame's top-left corner, posX and posY place that
        // corner.
        sprite.nextFrame();
        sprite.setRefPixelPosition(posX, posY);
        sprite.paint(g);
    }
}
