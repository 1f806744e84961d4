package valvonix;

/** A body part of the part table: its layers, one "icon,dx,dy,transform" per animation frame. */
public class LangLa_PartTemplate {
    public LangLa_PartLayer[] layers;

    public LangLa_PartTemplate(String[] f) {
        layers = new LangLa_PartLayer[f.length];
        for (int i = 0; i < f.length; i++) {
            layers[i] = new LangLa_PartLayer(DataCenter.nums(f[i]));
        }
    }

    public LangLa_Part createPart() {
        return new LangLa_Part(layers);
    }
}
