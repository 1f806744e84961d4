package valvonix;

/** One clan name of the game data that a new character can take; entry 0 is none. */
public class DataNameChar {
    public int id;
    public String name;

    public DataNameChar(int id) {
        this.id = id;
    }
}
