package valvonix;

/** A fixed map point standing in for a target, so a projectile flies to where the target was. */
public class LangLa_PointTarget extends Entity {

    public LangLa_PointTarget(int x, int y) {
        setXY(x, y);
    }

    /** A point has no body to draw. */
    @Override
    public void paint(Graphics g) {
    }
}
