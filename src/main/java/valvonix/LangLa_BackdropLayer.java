package valvonix;

/**
 * One drifting leaf of the select screen's backdrop: leaf index of count, spread over the area of
 * width x height at (x, y). It drifts left by speed, nearer leaves (higher index) faster, sways
 * as it falls and comes back in at the other edge. kind picks its image.
 */
public class LangLa_BackdropLayer {
    public static final int IMAGE_BASE = 100;
    private final int kind;
    private final int speed;
    private final int x;
    private final int y;
    private final int index;
    private final int count;
    private final int width;
    private final int height;
    private int posX;
    private int posY;
    private int tick;

    public LangLa_BackdropLayer(int kind, int speed, int x, int y, int index, int count, int width, int height) {
        this.kind = kind;
        this.speed = speed;
        this.x = x;
        this.y = y;
        this.index = index;
        this.count = count;
        this.width = width;
        this.height = height;
        posX = width * index / count;
        posY = height * (index * 3 % count) / count;
    }

    public void update() {
        tick++;
        posX -= Math.max(1, speed * (index + 1) / count);
        posY += tick % 2;
        if (posX < -16) {
            posX = width;
        }
        if (posY > height) {
            posY = 0;
        }
    }

    public void paint(Graphics g) {
        int sway = (int) (6 * Math.sin((tick + index * 10) / 12.0));
        LangLa_Images.draw(g, IMAGE_BASE + kind, 0, x + posX + sway, y + posY, 3);
    }
}
