/*
 * Player character whose update runs one tick in a fixed order: vertical physics, edge collision
 * checks, a response chosen by surfaceType, horizontal steering from GameScreen's leftHeld and
 * rightHeld flags, animation and level-end handling, and finally the explode, die and respawn
 * sequence. render draws the explosion, draws nothing while dead, and otherwise draws the sprite
 * at posX and posY. surfaceType selects the collision response and is cleared to -1 at the end of
 * every tick. Losing a life calls game.startLevel and then reset, and when the last life is lost
 * the game enters state 18.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Player {

    public GameScreen game;
    /**
     * Starts at GameScreen.startingLives and is decremented once per death while more than one
     * remains.
     */
    public int lives;
    public boolean movingLeft;
    public boolean movingRight;
    public boolean airborne;
    public boolean bouncing;
    /** Min Y Position      */
    public int ceilingY;
    /** Max Y Position      */
    public int floorY;
    /** Current X Position. */
    public int posX;
    /** Current Y Position. */
    public int posY;
    /**
     * In the airborne step a positive value moves the player up, because posY is reduced by it.
     */
    public int verticalSpeed;
    /**
     * Pixels moved per tick; acceleration caps it at 6.
     */
    public int horizontalSpeed;
    public boolean onGround;
    /**
     * Static, so every player shares the size of one frame: an eighth of the sheet width by the
     * full sheet height.
     */
    public static int spriteWidth;
    public static int spriteHeight;
    public Image spriteSheet;
    public Sprite sprite;
    /**
     * Frame sequences index the eight columns of the character sheet.
     */
    public int[] idleFrames = new int[]{0, 1};
    public int[] runFrames = new int[]{2, 3};
    public int[] jumpFrames = new int[]{4, 5};
    public int[] fallFrames = new int[]{6, 7, 6};
    public int[] hurtFrames = new int[]{6, 7, 6, 7, 6, 7, 6};
    public Image[] explosionImages;
    public byte explosionFrame;
    public boolean exploding;
    public boolean wasHit;
    public boolean launching;
    public boolean collided;
    public int surfaceType;
    public boolean dead;
    public byte deathFrame;
    public boolean jumping;
    public boolean active;
    public boolean playingAnimation;

    public Player(GameScreen level) {
        this.game = level;
        this.lives = GameScreen.startingLives;
        // loadImages creates the sprite, so it must run before setFrameSequence.
        loadImages();
        sprite.setFrameSequence(idleFrames);
    }

    /**
     * Centres the player and clears the motion, collision and death flags. Speeds, airborne and
     * lives are left as they are.
     */
    public final void reset() {
        posX = GameScreen.screenWidth >> 1;
        posY = GameScreen.screenHeight >> 1;
        movingLeft = false;
        movingRight = false;
        playingAnimation = false;
        deathFrame = 0;
        active = true;
        collided = false;
        wasHit = false;
        exploding = false;
        dead = false;
        sprite.setFrameSequence(idleFrames);
    }

    public final void update() {
        if (airborne) {
            if (jumping == false) {
            } else {
                // While jumping, speed rises by 3 and the line below takes 1 away, for a net +2
                // per tick: 0 becomes 2, 4, 6, 8, 10, and then it settles around 9 to 10.
                if (verticalSpeed < 10) {
                    verticalSpeed += 3;
                }
            }
            if (movingLeft && movingRight && onGround) {
            } else {
                // Gravity lowers speed by 1 per tick down to -10. When not jumping only half is
                // applied, so at -10 posY grows by 5 per tick.
                if (verticalSpeed > -10) {
                    verticalSpeed -= 1;
                }
                if (jumping) {
                    posY -= verticalSpeed;
                } else {
                    posY -= verticalSpeed >> 1;
                }
            }
            // Landing clamps posY to floorY, clears horizontal motion and ends the airborne state.
            if (posY > floorY) {
                posY = floorY;
                movingRight = false;
                movingLeft = false;
                airborne = false;
            }
            if (posY <= ceilingY) {
                posY = ceilingY;
            }
        }
        if (onGround && !bouncing && !launching) {
            // On the ground, vertical speed decays by 1 per tick toward 0.
            if (verticalSpeed < 0) {
                verticalSpeed++;
            } else if (verticalSpeed > 0) {
                verticalSpeed--;
            } else if (verticalSpeed == 0) {
                airborne = false;
                verticalSpeed = 0;
            }
        } else if (launching) {
            // Integer division damps the launch: -12 becomes -2, posY rises 2 px and speed becomes
            // -3. Only a positive speed of 6 or more can reach the zero check and snap the player
            // back to the floor.
            verticalSpeed /= 6;
            posY += verticalSpeed;
            verticalSpeed--;
            if (verticalSpeed >= 0) {
                movingLeft = false;
                movingRight = false;
                verticalSpeed = 0;
                posY = floorY;
            }
            launching = false;
            airborne = true;
        } else if (bouncing) {
            // A bounce keeps a quarter of the speed minus 1: 9 becomes 2, then 1, so posY drops 1
            // px.
            verticalSpeed /= 4;
            verticalSpeed--;
            posY -= verticalSpeed;
            bouncing = false;
            airborne = true;
        }
        // The edge checks are exclusive, so only the first match in this chain is handled. This
        // one nudges the player 1 px right and keeps posX non-negative.
        if (game.checkCollision(1, 1, 0, GameScreen.screenHeight, posX, posY, spriteWidth, spriteHeight, 0, 0, 1)) {
            collided = true;
            posX++;
            if (posX < 0) {
                posX = 0;
            }
        } else if (game.checkCollision(GameScreen.screenWidth, 0, 0, GameScreen.screenHeight, posX, posY, spriteWidth, spriteHeight, 0, 0, 1)) {
            collided = true;
            // Keeps the right edge inside the screen; with a 240 px screen and 30 px sprite, posX
            // 215 becomes 209.
            if (posX + spriteWidth > GameScreen.screenWidth) {
                posX = GameScreen.screenWidth - spriteWidth - 1;
            }
        } else if (GameScreen.rectCollision(posX, posY, spriteWidth, spriteHeight, 0, 0, GameScreen.screenWidth, 0)) {
            if (posY < 0) {
                posY = 0;
            }
            ceilingY = posY;
            collided = true;
            // If the player is rising into the top edge, the motion turns into a bounce on the
            // next tick; otherwise speed is pushed 2 further in the downward direction.
            if (verticalSpeed > 0) {
                bouncing = true;
                airborne = false;
            } else {
                verticalSpeed -= 2;
            }
        } else if (game.checkCollision(0, GameScreen.screenHeight, GameScreen.screenWidth, 1, posX, posY, spriteWidth, spriteHeight, 0, 0, 1)) {
            collided = true;
            if (posY + spriteHeight > GameScreen.screenHeight) {
                // Only surface types 5 and 7 snap the player onto the screen bottom.
                switch (surfaceType) {
                    case 5:
                    case 7:
                        posY = GameScreen.screenHeight - spriteHeight;
                        break;
                }
            }
        }
        //Collision Handing
        if (collided) {
            // Floor contact records the landing height. Falling faster than 1 per tick triggers a
            // launch on the next tick; otherwise all motion stops.
            if (surfaceType == 5 || surfaceType == 7) {
                floorY = posY;
                if (verticalSpeed < -1) {
                    launching = true;
                    movingRight = false;
                    movingLeft = false;
                    airborne = false;
                    this.horizontalSpeed = 0;
                } else {
                    verticalSpeed = 0;
                    horizontalSpeed = 0;
                    airborne = false;
                    movingRight = false;
                    movingLeft = false;
                }
            } else if (surfaceType == 4 || surfaceType == 6) {
                // Ceiling contact works like the top-edge case: rising turns into a bounce,
                // otherwise the player is pushed down.
                ceilingY = posY;
                if (verticalSpeed > 0) {
                    bouncing = true;
                    airborne = false;
                } else {
                    verticalSpeed -= 2;
                }
            } else if (surfaceType == 2 || surfaceType == 3) {
                // The player is pushed 1 px left, its speed is slowed toward a minimum of 1, and
                // motion turns left. The condition below reduces to right not being held.
                posX--;
                if (posX + spriteWidth > GameScreen.screenWidth) {
                    posX = GameScreen.screenWidth - spriteWidth - 1;
                }
                if (horizontalSpeed > 1) {
                    horizontalSpeed--;
                } else {
                    horizontalSpeed = 1;
                }
                movingRight = false;
                if ((!GameScreen.rightHeld && GameScreen.leftHeld) || !GameScreen.rightHeld || (!GameScreen.leftHeld && !GameScreen.rightHeld)) {
                    movingLeft = true;
                }
            } else if (surfaceType == 0 || surfaceType == 1) {
                // Mirror of the case above: pushed 1 px right and turned right. The condition
                // below reduces to left not being held.
                posX++;
                if (posX < 0) {
                    posX = 1;
                }
                if (horizontalSpeed > 1) {
                    horizontalSpeed--;
                } else {
                    horizontalSpeed = 1;
                }

                movingLeft = false;
                if ((!GameScreen.leftHeld && GameScreen.rightHeld) || !GameScreen.leftHeld || (!GameScreen.leftHeld && !GameScreen.rightHeld)) {
                    movingRight = true;
                }
            }

            // Cleared after handling so the same surface is not acted on again next tick.
            surfaceType = -1;
        } else {
            // With no contact, the ceiling and floor limits return to the full screen and the
            // player falls.
            this.surfaceType = -1;
            this.ceilingY = 0;
            this.floorY = GameScreen.screenHeight - spriteHeight;
            airborne = true;
        }
        //Start moving in the held direction when idle
        if (!movingRight && !movingLeft && !collided) {
            // Steering starts only when the player is idle and not colliding. Right is checked
            // second, so it wins when both keys are held.
            if (GameScreen.leftHeld) {
                movingLeft = true;
                movingRight = false;
            }
            if (GameScreen.rightHeld) {
                movingRight = true;
                movingLeft = false;
            }
        }

        //Decelerate, shift opposite direction if neccesary
        if (movingRight && GameScreen.leftHeld) {
            // Holding the opposite key first brakes while drifting the old way, then flips. At
            // speed 3 with left held, the player moves 2, 1 and 0 px right and then turns left.
            if (this.horizontalSpeed > 0) {
                this.horizontalSpeed--;
                posX += this.horizontalSpeed;
            } else {
                movingRight = false;
                movingLeft = true;
            }
        } else if (movingLeft && GameScreen.rightHeld) {
            if (this.horizontalSpeed > 0) {
                this.horizontalSpeed--;
                posX -= this.horizontalSpeed;
            } else {
                movingRight = true;
                movingLeft = false;
            }
        } else {//accelerate
            // Speed grows by 1 per tick up to 6 while a key is held and the player is either
            // moving vertically or on the ground.
            if (((GameScreen.leftHeld) || (GameScreen.rightHeld)) && (verticalSpeed != 0 || this.onGround)) {
                if (this.horizontalSpeed < 6) {
                    this.horizontalSpeed++;
                }
            }

            if (movingLeft) {
                posX -= this.horizontalSpeed;
            }
            if (movingRight) {
                posX += this.horizontalSpeed;
            }
        }
        collided = false;
        if (this.playingAnimation) {
            // A one-shot animation returns to idle once its last frame has been reached; render
            // advances the frames.
            if (sprite.getFrame() >= sprite.getFrameSequenceLength() - 1) {
                this.playingAnimation = false;
                sprite.setFrameSequence(idleFrames);
            }
        } else if (game.levelDone) {
            // At level end the game enters state 21. With more than one level, the background
            // stage cycles 1, 2, 3, 1 and the renderer is rebuilt.
            game.enterState((byte) 21);
            if (GameScreen.totalLevels > 1) {
                if (AnimatedBackground.stage < 3) {
                    AnimatedBackground.stage++;
                } else {
                    AnimatedBackground.stage = 1;
                }
                // The old renderer is dropped and garbage collection requested before the new one
                // is built, so both need not be held at once.
                game.renderer = null;
                System.gc();
                game.renderer = new AnimatedBackground((byte) 1, AnimatedBackground.stage);
            }
            if (sprite.getFrame() >= sprite.getFrameSequenceLength() - 1) {
                sprite.setFrameSequence(idleFrames);
            }
        }

        if (exploding) {
            //Vibrate
            GameScreen.vibrate(200);
            airborne = false;
            movingRight = false;
            movingLeft = false;
            jumping = false;
            // With six explosion images, explosionFrame steps 0 to 5, and the following tick ends
            // the explosion and starts the death count.
            if (explosionFrame < explosionImages.length - 1) {
                explosionFrame++;
            } else {
                explosionFrame = 0;
                exploding = false;
                this.dead = true;
                deathFrame = 0;
            }
        }
        if (dead) {
            // The death count runs for five ticks. Then a player with 3 lives drops to 2 and the
            // level restarts, while a player on the last life leaves the game through state 18
            // with lives unchanged.
            if (deathFrame < 5) {
                deathFrame++;
            } else {
                dead = false;
                if (lives > 1) {
                    lives--;
                    game.startLevel();
                    reset();
                } else {
                    game.enterState((byte) 18);
                }
            }
        }
    }

    public final void render(Graphics g) {
        if (exploding) {
            // The explosion is centred on the middle of the sprite's frame.
            g.drawImage(explosionImages[explosionFrame], posX + (spriteWidth >> 1), posY + (spriteHeight >> 1), Graphics.HCENTER | Graphics.VCENTER);
            return;
        }
        if (dead) {
            return;
        }
        try {
            sprite.nextFrame();
        } catch (Exception e) {
        }
        sprite.setRefPixelPosition(posX, posY);

        sprite.paint(g);

    }

    private void loadImages() {
        try {
            if (spriteSheet == null) {
                spriteSheet = GameUtil.loadImage("/character_sprite.png");
                // The sheet is split into eight equal columns.
                spriteWidth = spriteSheet.getWidth() / 8;
                spriteHeight = spriteSheet.getHeight();
                sprite = new Sprite(spriteSheet, spriteWidth, spriteHeight);
            }
            if (explosionImages == null) {
                // Loads die1 to die6. The empty catch means a failed load leaves the later slots
                // null.
                explosionImages = new Image[6];
                for (byte i = 0; i < explosionImages.length; i++) {
                    explosionImages[i] = GameUtil.loadImage("/explosion/die" + (i + 1) + ".png");
                }
            }
        } catch (Exception e) {
        }
    }
}
