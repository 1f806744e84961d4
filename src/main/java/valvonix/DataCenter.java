package valvonix;


import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

/**
 * The client's global state: the logical screen size, the current screen, the server list and
 * the game data tables.
 */
public class DataCenter {
    private static DataCenter instance;

    public static boolean altLayout;
    public int widthScreen = 800;
    public int heightScreen = 480;
    public int zoomLevel = 1;
    /** Size the screen background is drawn at. */
    public int bgWidth = 800;
    public int bgHeight = 480;
    public MainScreen currentScreen;
    /** Frames run since the start. */
    public int gameTick;
    /** Client version sent with the register request. */
    public int VER1 = 1;
    public int VER2 = 0;

    public ArrayServer[] arrayServers;
    public Server currentServer;

    /** Character select's data (data/arrdata.txt): clan names and the experience of each level. */
    public DataNameChar[] DataNameChar;
    public long[] exps;
    /** Set when the player went back to login: the next select resets the shared element state. */
    public boolean needReset;
    /** Above 0, character select picks the player's character by itself. */
    public static int autoSelect;

    public static DataCenter gI() {
        if (instance == null) {
            instance = new DataCenter();
        }
        return instance;
    }

    /** Reads the server list setting shipped with the client; the first server is chosen. */
    public void loadServers() {
        Vector groups = new Vector();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                DataCenter.class.getResourceAsStream("/servers.txt"), StandardCharsets.UTF_8))) {
            String name = "";
            Vector servers = new Vector();
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#")) {
                    continue;
                }
                if (line.startsWith("[")) {
                    if (!servers.isEmpty()) {
                        groups.addElement(new ArrayServer(name, (Server[]) servers.toArray(new Server[0])));
                    }
                    name = line.substring(1, line.length() - 1);
                    servers = new Vector();
                } else {
                    servers.addElement(new Server(line));
                }
            }
            if (!servers.isEmpty()) {
                groups.addElement(new ArrayServer(name, (Server[]) servers.toArray(new Server[0])));
            }
        } catch (Exception e) {
            Utlis.println(e);
        }
        arrayServers = (ArrayServer[]) groups.toArray(new ArrayServer[0]);
        if (currentServer == null && arrayServers.length > 0 && arrayServers[0].servers.length > 0) {
            currentServer = arrayServers[0].servers[0];
        }
    }

    /** Reads data/arrdata.txt: the clan names, and with withExps the experience table too. */
    public void readArrDataGame(boolean withExps) {
        Vector names = new Vector();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                DataCenter.class.getResourceAsStream("/data/arrdata.txt"), StandardCharsets.UTF_8))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                String[] f = line.trim().split("\\s+", 3);
                if (f[0].equals("name")) {
                    DataNameChar d = new DataNameChar(Integer.parseInt(f[1]));
                    d.name = f.length > 2 ? f[2] : "";
                    names.addElement(d);
                } else if (f[0].equals("exp") && withExps) {
                    String[] v = line.trim().split("\\s+");
                    exps = new long[v.length - 1];
                    for (int i = 0; i < exps.length; i++) {
                        exps[i] = Long.parseLong(v[i + 1]);
                    }
                }
            }
        } catch (Exception e) {
            Utlis.println(e);
        }
        DataNameChar = (DataNameChar[]) names.toArray(new DataNameChar[0]);
    }

    public void ensureExps() {
        if (exps == null) {
            readArrDataGame(true);
        }
    }

    /** Whether the data that entering the game needs has been read. */
    public static boolean isReady() {
        return gI().DataNameChar != null && gI().exps != null;
    }

    /** Ends the way back to login that character select started. */
    public void finishExit() {
        LangLa_Overlay.gI().hide();
        Session.gI().close();
        needReset = true;
        LoginPCScreen.gI().switchToMe();
    }
}
