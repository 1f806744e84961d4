package stub;

import java.util.Vector;

/** An account of the stand-in server, in memory. */
public class Account {
    public String name;
    public String password;
    public final Vector<Player> chars = new Vector<Player>();

    public Account(String name, String password) {
        this.name = name;
        this.password = password;
    }
}
