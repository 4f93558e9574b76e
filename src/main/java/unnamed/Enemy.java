package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An enemy that enters from one side (0 left, 1 right, 2 top, 3 bottom), crosses the screen away
 * from that side and bounces off the edges, so it stays on the screen.
 */
public final class Enemy {

    /**
     * These sizes are static like Obstacle's: they are 0 until the first enemy loads its image.
     */
    public static int width;
    public static int height;
    public static Image image;

    public int x;
    public int y;
    public int speedX;
    public int speedY;
    /** Set while a touch can still hurt the player; GameScreen clears it after one touch. */
    public boolean canHurt = true;
    /** Updates since the enemy appeared; it hurts only above 30. */
    public int age;
    public int rectX, rectY, rectW, rectH;

    public Enemy(GameScreen level, int x, int y, byte side) {
        // The first enemy loads the shared image. If loading fails, image stays null and the next
        // line throws.
        if (image == null) {
            image = GameUtil.loadImage("/enemy.png");
            width = image.getWidth();
            height = image.getHeight();
        }
        this.x = x;
        this.y = y;
        // Speeds point away from the entry side. From the left an enemy moves by 3 and 2, from the
        // right by -3 and -2, from the top by 2 and 3.
        switch (side) {
            case 0:
                speedX = 3;
                speedY = 2;
                break;
            case 1:
                speedX = -3;
                speedY = -2;
                break;
            case 2:
                speedX = 2;
                speedY = 3;
                break;
            // Any side other than 0, 1 or 2 takes the bottom's speeds.
            default:
                speedX = -2;
                speedY = -3;
                break;
        }
        setRect();
    }

    public final void update() {
        age++;
        x += speedX;
        y += speedY;
        // A bounce flips the speed and clamps the position into 0 to screenWidth - width. With a
        // 240 screen and width 20, x 223 becomes 220 and the enemy then moves left.
        if (x < 0 || x > BaseScreen.screenWidth - width) {
            speedX = -speedX;
            x = Math.max(0, Math.min(x, BaseScreen.screenWidth - width));
        }
        if (y < 0 || y > BaseScreen.screenHeight - height) {
            speedY = -speedY;
            y = Math.max(0, Math.min(y, BaseScreen.screenHeight - height));
        }
        setRect();
    }

    /**
     * The rectangle is the image's bounds at the current position, refreshed after every move.
     */
    private void setRect() {
        rectX = x;
        rectY = y;
        rectW = width;
        rectH = height;
    }

    public final void paint(Graphics g) {
        g.drawImage(image, x, y, Graphics.LEFT | Graphics.TOP);
    }
}
