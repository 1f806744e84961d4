package stub;

import valvonix.Cmd;
import valvonix.Message;

import java.io.IOException;
import java.util.Random;

/**
 * Stand-in server part for the world (not the game's server): the NPCs and mobs of the one map,
 * sent when a character enters the game; skills cast at a mob, answered with damage computed from
 * the skill, the caster's level and the server's copy of the caster's place; NPC menu choices,
 * answered with the function the chosen entry names.
 */
public class WorldService {
    /** Farthest a skill reaches, from the server's copy of the caster's place. */
    public static final int RANGE = 400;
    /** Time a mob stays dead before it stands up again at full hp. */
    public static final long DEAD_MS = 2000;
    /** Functions NPC menu entries name, opened by the client's GameSrc.openFunc. */
    public static final short FUNC_SHOP = 6;

    static class Npc {
        short template;
        short x;
        short y;
        String[] menu;
        short[] funcs;

        Npc(int template, int x, int y, String[] menu, short[] funcs) {
            this.template = (short) template;
            this.x = (short) x;
            this.y = (short) y;
            this.menu = menu;
            this.funcs = funcs;
        }
    }

    static class Mob {
        short id;
        short template;
        short x;
        short y;
        int hp;
        int hpFull;
        long deadUntil;

        Mob(int id, int template, int x, int y, int hpFull) {
            this.id = (short) id;
            this.template = (short) template;
            this.x = (short) x;
            this.y = (short) y;
            this.hp = hpFull;
            this.hpFull = hpFull;
        }

        /** A dead mob stands up again at full hp once its time is over. */
        boolean alive(long now) {
            if (hp <= 0 && now >= deadUntil) {
                hp = hpFull;
            }
            return hp > 0;
        }
    }

    final Npc[] npcs = {
            new Npc(0, 160, 200, new String[] { "Cửa hàng" }, new short[] { FUNC_SHOP }),
            new Npc(1, 420, 170, new String[] { "Cửa hàng", "Tinh luyện", "Dịch chuyển" }, new short[] { FUNC_SHOP, Cmd.FUNC_REFINE, Cmd.FUNC_TRANSFER }),
            new Npc(2, 700, 150, new String[] { "Cửa hàng", "Hợp nhất", "Phần thưởng" }, new short[] { FUNC_SHOP, Cmd.FUNC_FUSION, Cmd.FUNC_ITEM_GRID }),
            // the shooting match's NPC (PvpMatch.NPC_INDEX): its look comes from PvpMatch, its entry 0 opens the match
            new Npc(2, 911, 564, new String[] { "Đấu PvP" }, new short[] { 0 }),
    };
    final Mob[] mobs = {
            new Mob(1, 0, 420, 360, 60),
            new Mob(2, 0, 560, 420, 60),
            new Mob(3, 1, 760, 380, 120),
    };
    private final Random random = new Random();

    public static void install(GameServer server) {
        final WorldService world = new WorldService();
        server.onEnterGame.add((client, msg) -> {
            world.sendNpcs(client);
            world.sendMobs(client);
        });
        server.on(Cmd.SKILL, (client, msg) -> world.skill(client, msg));
        server.on(Cmd.NPC_MENU, (client, msg) -> world.menu(client, msg));
    }

    void sendNpcs(Client client) throws IOException {
        Message msg = new Message(Cmd.NPC_LIST);
        msg.writeByte(npcs.length);
        for (Npc n : npcs) {
            msg.writeShort(n.template);
            msg.writeShort(n.x);
            msg.writeShort(n.y);
            msg.writeByte(n.menu.length);
            for (String entry : n.menu) {
                msg.writeUTF(entry);
            }
        }
        client.send(msg);
    }

    void sendMobs(Client client) throws IOException {
        Message msg = new Message(Cmd.MOB_LIST);
        msg.writeByte(mobs.length);
        for (Mob m : mobs) {
            m.alive(System.currentTimeMillis());
            msg.writeShort(m.id);
            msg.writeShort(m.template);
            msg.writeShort(m.x);
            msg.writeShort(m.y);
            msg.writeInt(m.hp);
            msg.writeInt(m.hpFull);
        }
        client.send(msg);
    }

    /** Skill id short, then the target mob's id short (left out when there is no target). */
    void skill(Client client, Message msg) throws IOException {
        int skillId = msg.readShort();
        if (client.player == null) {
            client.sendText("Chưa vào game", true);
            return;
        }
        Mob mob = null;
        if (msg.reader.dis.available() >= 2) {
            int id = msg.readShort();
            for (Mob m : mobs) {
                if (m.id == id) {
                    mob = m;
                }
            }
        }
        if (mob == null) {
            client.sendText("Không có mục tiêu", true);
            return;
        }
        long now = System.currentTimeMillis();
        int damage = 0;
        if (mob.alive(now)) {
            if (Math.hypot(mob.x - client.player.x, mob.y - client.player.y) > RANGE) {
                client.sendText("Mục tiêu ở quá xa", true);
                return;
            }
            int base = 8 + 4 * (skillId % 5) + 2 * client.player.level;
            damage = Math.min(mob.hp, base + random.nextInt(base / 4 + 1));
            mob.hp -= damage;
            if (mob.hp == 0) {
                mob.deadUntil = now + DEAD_MS;
            }
        }
        Message answer = new Message(Cmd.DAMAGE);
        answer.writeShort(mob.id);
        answer.writeInt(damage);
        answer.writeInt(mob.hp);
        client.send(answer);
    }

    /** NPC index byte, menu entry byte: answered with the function the entry names. */
    void menu(Client client, Message msg) throws IOException {
        int npc = msg.readByte();
        int entry = msg.readByte();
        if (npc < 0 || npc >= npcs.length || entry < 0 || entry >= npcs[npc].funcs.length) {
            client.sendText("Không có lựa chọn này", true);
            return;
        }
        Message answer = new Message(Cmd.OPEN_FUNC);
        answer.writeShort(npcs[npc].funcs[entry]);
        client.send(answer);
    }
}
