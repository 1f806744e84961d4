package valvonix;

/** A skill the player can cast: its template id picks its animation and, on the server, its damage. */
public class Skill {
    public short idTemplate;

    public Skill(int idTemplate) {
        this.idTemplate = (short) idTemplate;
    }
}
