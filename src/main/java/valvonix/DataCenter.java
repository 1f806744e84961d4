package valvonix;


import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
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
    /** Item and option templates, each at its id (item_templates.txt, item_options.txt). */
    public ItemTemplate[] ItemTemplate;
    public ItemOptionTemplate[] ItemOptionTemplate;

    private DataCenter() {
        readItemTemplates();
    }

    /** Character select's data (data/arrdata.txt): clan names and the experience of each level. */
    public DataNameChar[] DataNameChar;
    public long[] exps;
    /** Set when the player went back to login: the next select resets the shared element state. */
    public boolean needReset;
    /** Above 0, character select picks the player's character by itself. */
    public static int autoSelect;

    /** World data (data/world.txt): effects, effect groups, skill animations, projectiles, npcs, mobs, body parts and actions. */
    public LangLa_EffectData[] effectData;
    public LangLa_EffectGroupData[] effectGroups;
    public Hashtable skillAnims;
    public LangLa_ProjectileTemplate[] projectileTemplates;
    public NpcTemplate[] npcTemplates;
    public MobTemplate[] mobTemplates;
    public LangLa_PartTemplate[] partTemplates;
    public LangLa_PartGroup[] partGroups;
    /** The part of each character look. */
    public short[] lookParts;
    /** The body frames each action steps through: row 0 standing, 1 walking. */
    public byte[][] actionFrames;
    /** Where each icon lies, by icon id; altIconFrames for the zoomed icons. */
    public Hashtable iconFrames = new Hashtable();
    public Hashtable altIconFrames = new Hashtable();

    public static DataCenter gI() {
        if (instance == null) {
            instance = new DataCenter();
        }
        return instance;
    }

    /** Reads the server list setting shipped with the client; the first server is chosen. */
    public void loadServers() {
        Vector groups = new Vector();
        Vector lines = readLines("/servers.txt");
        try {
            Vector servers = new Vector();
            for (int i = 0; i < lines.size(); i++) {
                String line = (String) lines.elementAt(i);
                if (line.startsWith("[")) {
                    if (!servers.isEmpty()) {
                        groups.addElement(new ArrayServer((Server[]) servers.toArray(new Server[0])));
                    }
                    servers = new Vector();
                } else {
                    servers.addElement(new Server(line));
                }
            }
            if (!servers.isEmpty()) {
                groups.addElement(new ArrayServer((Server[]) servers.toArray(new Server[0])));
            }
        } catch (Exception e) {
            Utils.println(e);
        }
        arrayServers = (ArrayServer[]) groups.toArray(new ArrayServer[0]);
        if (currentServer == null && arrayServers.length > 0 && arrayServers[0].servers.length > 0) {
            currentServer = arrayServers[0].servers[0];
        }
    }

    /** Reads data/arrdata.txt: the clan names, and with withExps the experience table too. */
    public void readArrDataGame(boolean withExps) {
        Vector names = new Vector();
        Vector lines = readLines("/data/arrdata.txt");
        try {
            for (int j = 0; j < lines.size(); j++) {
                String line = (String) lines.elementAt(j);
                String[] f = line.split("\\s+", 3);
                if (f[0].equals("name")) {
                    DataNameChar d = new DataNameChar(Integer.parseInt(f[1]));
                    d.name = f.length > 2 ? f[2] : "";
                    names.addElement(d);
                } else if (f[0].equals("exp") && withExps) {
                    String[] v = line.split("\\s+");
                    exps = new long[v.length - 1];
                    for (int i = 0; i < exps.length; i++) {
                        exps[i] = Long.parseLong(v[i + 1]);
                    }
                }
            }
        } catch (Exception e) {
            Utils.println(e);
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

    public LangLa_SkillAnimData getSkillAnim(int id) {
        return skillAnims == null ? null : (LangLa_SkillAnimData) skillAnims.get(Integer.valueOf(id));
    }

    /**
     * Reads data/world.txt once. Each line is a table name, an id and the entry's values; sections
     * after a '|' hold texts or the frame sets of a skill.
     */
    public void readWorldData() {
        if (effectData != null) {
            return;
        }
        Vector rows = new Vector();
        Hashtable sizes = new Hashtable();
        Vector lines = readLines("/data/world.txt");
        try {
            for (int j = 0; j < lines.size(); j++) {
                String[] sections = ((String) lines.elementAt(j)).split("\\|");
                String[] head = sections[0].trim().split("\\s+");
                rows.addElement(new Object[] { head, sections });
                Integer size = (Integer) sizes.get(head[0]);
                int id = Integer.parseInt(head[1]);
                sizes.put(head[0], Integer.valueOf(Math.max(id + 1, size == null ? 0 : size.intValue())));
            }
        } catch (Exception e) {
            Utils.println(e);
        }
        effectData = new LangLa_EffectData[size(sizes, "effect")];
        effectGroups = new LangLa_EffectGroupData[size(sizes, "group")];
        skillAnims = new Hashtable();
        projectileTemplates = new LangLa_ProjectileTemplate[size(sizes, "projectile")];
        npcTemplates = new NpcTemplate[size(sizes, "npc")];
        mobTemplates = new MobTemplate[size(sizes, "mob")];
        partTemplates = new LangLa_PartTemplate[size(sizes, "part")];
        partGroups = new LangLa_PartGroup[size(sizes, "partgroup")];
        lookParts = new short[size(sizes, "look")];
        java.util.Arrays.fill(lookParts, (short) -1);
        actionFrames = new byte[size(sizes, "action")][];
        for (int i = 0; i < rows.size(); i++) {
            String[] head = (String[]) ((Object[]) rows.elementAt(i))[0];
            String[] sections = (String[]) ((Object[]) rows.elementAt(i))[1];
            String[] f = new String[head.length - 2];
            System.arraycopy(head, 2, f, 0, f.length);
            String[] more = new String[sections.length - 1];
            System.arraycopy(sections, 1, more, 0, more.length);
            int id = Integer.parseInt(head[1]);
            if (head[0].equals("effect")) {
                effectData[id] = new LangLa_EffectData(f);
            } else if (head[0].equals("group")) {
                effectGroups[id] = new LangLa_EffectGroupData(f);
            } else if (head[0].equals("skill")) {
                skillAnims.put(Integer.valueOf(id), new LangLa_SkillAnimData(f, more));
            } else if (head[0].equals("projectile")) {
                projectileTemplates[id] = new LangLa_ProjectileTemplate(f);
            } else if (head[0].equals("npc")) {
                npcTemplates[id] = new NpcTemplate(f, more);
            } else if (head[0].equals("mob")) {
                mobTemplates[id] = new MobTemplate(f, more);
            } else if (head[0].equals("part")) {
                partTemplates[id] = new LangLa_PartTemplate(f);
            } else if (head[0].equals("partgroup")) {
                partGroups[id] = new LangLa_PartGroup(f);
            } else if (head[0].equals("look")) {
                lookParts[id] = Short.parseShort(f[0]);
            } else if (head[0].equals("action")) {
                short[] frames = nums(f[0]);
                actionFrames[id] = new byte[frames.length];
                for (int j = 0; j < frames.length; j++) {
                    actionFrames[id][j] = (byte) frames[j];
                }
            }
        }
    }

    private static int size(Hashtable sizes, String table) {
        Integer size = (Integer) sizes.get(table);
        return size == null ? 0 : size.intValue();
    }

    /** The numbers of "1,-2,3". */
    public static short[] nums(String s) {
        String[] parts = s.trim().split(",");
        short[] v = new short[parts.length];
        for (int i = 0; i < parts.length; i++) {
            v[i] = Short.parseShort(parts[i].trim());
        }
        return v;
    }

    public void readItemTemplates() {
        Vector rows = readTable("/item_templates.txt");
        ItemTemplate = new ItemTemplate[maxId(rows) + 1];
        for (int i = 0; i < rows.size(); i++) {
            ItemTemplate t = new ItemTemplate((String[]) rows.elementAt(i));
            ItemTemplate[t.id] = t;
        }
        rows = readTable("/item_options.txt");
        ItemOptionTemplate = new ItemOptionTemplate[maxId(rows) + 1];
        for (int i = 0; i < rows.size(); i++) {
            ItemOptionTemplate t = new ItemOptionTemplate((String[]) rows.elementAt(i));
            ItemOptionTemplate[t.id] = t;
        }
    }

    /** The lines of a data resource that are neither blank nor comments, split at ';'. */
    private static Vector readTable(String name) {
        Vector rows = readLines(name);
        for (int i = 0; i < rows.size(); i++) {
            rows.setElementAt(((String) rows.elementAt(i)).split(";"), i);
        }
        return rows;
    }

    /** The lines of a data resource shipped with the client, trimmed, without blank lines and '#' comments. */
    private static Vector readLines(String name) {
        Vector lines = new Vector();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                DataCenter.class.getResourceAsStream(name), StandardCharsets.UTF_8))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                line = line.trim();
                if (line.length() > 0 && !line.startsWith("#")) {
                    lines.addElement(line);
                }
            }
        } catch (Exception e) {
            Utils.println(e);
        }
        return lines;
    }

    private static int maxId(Vector rows) {
        int max = -1;
        for (int i = 0; i < rows.size(); i++) {
            max = Math.max(max, Integer.parseInt(((String[]) rows.elementAt(i))[0]));
        }
        return max;
    }
}
