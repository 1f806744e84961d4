package valvonix;

/**
 * Anything placed on the map at cx, cy (the feet of a body, the centre of an effect); floating
 * texts follow it.
 */
public class XYEntity {
    public short cx;
    public short cy;
}
