package valvonix;

import java.util.Vector;

/**
 * Slides count items into place. Direction 7 lays them side by side in a row from (x, y), size
 * apart, and each starts distance below its place; any other direction stacks them in a column,
 * each starting distance to the right of its place. Each update() moves every item by 1/speed of
 * what is left (at least 1 px); moving is true until all items are in place.
 */
public class LangLa_TabMotion {
    public Vector items = new Vector();
    public boolean moving;
    public int speed;
    private byte direction;
    private int[] offsets;
    private int x;
    private int y;
    private int size;

    public LangLa_TabMotion(int x, int y, int distance, int speed, byte direction, int count) {
        this(x, y, distance, speed, direction, count, 0);
    }

    public LangLa_TabMotion(int x, int y, int distance, int speed, byte direction, int count, int size) {
        this.x = x;
        this.y = y;
        this.speed = speed;
        this.direction = direction;
        this.size = size;
        offsets = new int[count];
        for (int i = 0; i < count; i++) {
            offsets[i] = distance;
            LangLa_Element element = new LangLa_Element();
            element.width = size;
            element.height = size;
            items.addElement(element);
        }
        place();
    }

    /** How far item i still is from its place, along the direction it slides. */
    public int offsetOf(int i) {
        return offsets[i];
    }

    public void update() {
        for (int i = 0; i < offsets.length; i++) {
            if (offsets[i] != 0) {
                int step = offsets[i] / speed;
                if (step == 0) {
                    step = offsets[i] > 0 ? 1 : -1;
                }
                offsets[i] -= step;
            }
        }
        place();
    }

    private void place() {
        moving = false;
        for (int i = 0; i < offsets.length; i++) {
            LangLa_Element element = (LangLa_Element) items.elementAt(i);
            if (direction == 7) {
                element.cx = x + i * size;
                element.cy = y + offsets[i];
            } else {
                element.cx = x + offsets[i];
                element.cy = y + i * size;
            }
            moving |= offsets[i] != 0;
        }
    }
}
