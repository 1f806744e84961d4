package valvonix;

/** A body part being drawn: its layers, one per animation frame, and the frame it is on. */
public class LangLa_Part {
    public LangLa_PartLayer[] layers;
    public int frameIndex;

    public LangLa_Part(LangLa_PartLayer[] layers) {
        this.layers = layers;
    }
}
