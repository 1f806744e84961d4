package valvonix;

import java.io.IOException;
import java.util.Vector;

/**
 * The game screen, entered once the server accepts a character: the map with the player, the
 * NPCs and mobs the server sends, and the effects, projectiles and floating texts of the skills
 * cast. The player walks with the arrow keys (slots 2, 4, 6, 8) or to a tapped point; slot 5
 * casts the selected skill at the focused mob, as does tapping a mob; slot 12 selects the next
 * skill; tapping an NPC opens its menu.
 */
public class GameSrc extends MainScreen {
    public static final int MAP_W = 1600;
    public static final int MAP_H = 960;
    public static final int TILE = 48;
    /** Pixels the player walks per frame. */
    public static final int SPEED = 4;
    /** The ground tile's image; a plain ground is drawn where it is missing. */
    public static final int GROUND_ICON = 900;
    /** The effect of the marker under the focused NPC or mob. */
    public static final int FOCUS_EFFECT = 0;
    private static GameSrc instance;
    /** Stops sending the player's moves, for example while the server moves the player. */
    public boolean blockMoveSync;
    public static boolean moveSyncDisabled;
    public Vector vNpc = new Vector();
    /** The map painted at the screen size; dropped when the size changes, so it is painted again. */
    public mImage screenCache;
    public Vector vMob = new Vector();
    /** Effect groups started by skills and hits. */
    public Vector effects = new Vector();
    /** The single effects the groups start. */
    public Vector sprites = new Vector();
    public Vector projectiles = new Vector();
    /** Drawn this frame only: the effects of groups that follow an entity. */
    private Vector drawables = new Vector();
    /** The marker under the focused NPC or mob. */
    public LangLa_Effect selectedEffect;
    public Entity focus;
    /** The items of the shop list last received. */
    public Vector shopItems = new Vector();
    public Skill[] skills = new Skill[0];
    public int skillIndex;
    public int camX;
    public int camY;
    private int walkX = -1;
    private int walkY;

    public static GameSrc gI() {
        if (instance == null) {
            instance = new GameSrc();
        }
        return instance;
    }

    /** The game screen if it was made already, without making it. */
    public static GameSrc peekInstance() {
        return instance;
    }

    /** Esc on the game screen opens the settings. */
    @Override
    public void onBackPressed() {
        show(new LangLa_SettingsDialog(this));
    }

    public void setSize(int w, int h) {
        width = w;
        height = h;
    }

    /** Empties the world and reads the world data; the player's skills are those the data animates. */
    public void reset() {
        DataCenter.gI().readWorldData();
        PvpCostumeDraw.prefetch();
        vNpc.removeAllElements();
        vMob.removeAllElements();
        effects.removeAllElements();
        sprites.removeAllElements();
        projectiles.removeAllElements();
        drawables.removeAllElements();
        layers.removeAllElements();
        LangLa_FloatingText.clear();
        focus = null;
        walkX = -1;
        selectedEffect = new LangLa_Effect(FOCUS_EFFECT, 0, 0, -1);
        Vector ids = new Vector(DataCenter.gI().skillAnims.keySet());
        java.util.Collections.sort(ids);
        skills = new Skill[ids.size()];
        for (int i = 0; i < skills.length; i++) {
            skills[i] = new Skill(((Integer) ids.elementAt(i)).intValue());
        }
        skillIndex = 0;
    }

    /** Enters the map with me as the player at x, y. */
    public void enterGame(Char me, int x, int y) {
        reset();
        Char.setMe(me);
        me.setXY(x, y);
        SessionMove.x = me.cx;
        SessionMove.y = me.cy;
        switchToMe();
    }

    /** The map's NPCs, as the server sends them. */
    public void readNpcs(Message msg) throws IOException {
        vNpc.removeAllElements();
        int count = msg.readByte();
        for (int i = 0; i < count; i++) {
            Npc npc = new Npc(msg.readShort(), msg.readShort(), msg.readShort());
            npc.menu = new String[msg.readByte()];
            for (int j = 0; j < npc.menu.length; j++) {
                npc.menu[j] = msg.readUTF();
            }
            vNpc.addElement(npc);
        }
    }

    /** The map's mobs, as the server sends them. */
    public void readMobs(Message msg) throws IOException {
        vMob.removeAllElements();
        int count = msg.readByte();
        for (int i = 0; i < count; i++) {
            vMob.addElement(new Mob(msg.readShort(), msg.readShort(), msg.readShort(), msg.readShort(), msg.readInt(), msg.readInt()));
        }
    }

    /** A hit on a mob: the damage rises over it (a miss when 0) and it takes the hp the server keeps. */
    public void readDamage(Message msg) throws IOException {
        Mob mob = findMob(msg.readShort());
        int damage = msg.readInt();
        int hp = msg.readInt();
        if (mob != null) {
            LangLa_FloatingText.spawn("-" + damage, mob, mob.height + 16, damage > 0 ? 0 : 2);
            mob.setHp(hp);
        }
    }

    public void addDrawable(Entity e) {
        drawables.addElement(e);
    }

    /** Skill 39 ends with the player beside its target. */
    public void finishSkill39() {
        Char me = Char.gI();
        if (me.skillAnim != null && me.skillAnim.target != null) {
            Entity t = me.skillAnim.target;
            me.setXY(t.cx + (t.cx < me.cx ? t.width : -t.width), t.cy);
        }
    }

    /** Casts the selected skill at target; nothing while a cast runs or the player is dead. */
    public void castSkill(Entity target) {
        Char me = Char.gI();
        if (me.skillAnim != null || me.status == 3 || skills.length == 0) {
            return;
        }
        walkX = -1;
        if (target != null) {
            me.setDir(target);
        }
        me.skillAnim = new LangLa_SkillAnimPlayer(skills[skillIndex], skillIndex, me, target);
    }

    /** The live mob nearest to the player. */
    public Mob nearestMob() {
        Mob best = null;
        for (int i = 0; i < vMob.size(); i++) {
            Mob m = (Mob) vMob.elementAt(i);
            if (m.status != 3 && (best == null || Utils.getRange(m.cx, m.cy, Char.gI().cx, Char.gI().cy)
                    < Utils.getRange(best.cx, best.cy, Char.gI().cx, Char.gI().cy))) {
                best = m;
            }
        }
        return best;
    }

    public Mob findMob(int id) {
        for (int i = 0; i < vMob.size(); i++) {
            if (((Mob) vMob.elementAt(i)).idEntity == id) {
                return (Mob) vMob.elementAt(i);
            }
        }
        return null;
    }

    @Override
    public void updateScreen() {
        Char me = Char.gI();
        if (me.skillAnim != null) {
            me.skillAnim.playNextFrame();
        } else if (layers.isEmpty()) {
            moveMe(me);
        }
        SessionMove.update(true);
        for (int i = 0; i < vMob.size(); i++) {
            ((Mob) vMob.elementAt(i)).update();
        }
        for (int i = sprites.size() - 1; i >= 0; i--) {
            LangLa_Effect e = (LangLa_Effect) sprites.elementAt(i);
            e.nextFrame();
            if (e.isFinished()) {
                sprites.removeElementAt(i);
            }
        }
        for (int i = effects.size() - 1; i >= 0; i--) {
            LangLa_GroupEffect e = (LangLa_GroupEffect) effects.elementAt(i);
            e.update();
            if (e.isFinished()) {
                effects.removeElement(e);
            }
        }
        for (int i = projectiles.size() - 1; i >= 0; i--) {
            LangLa_Projectile p = (LangLa_Projectile) projectiles.elementAt(i);
            p.update();
            if (p.isFinished()) {
                projectiles.removeElement(p);
            }
        }
        if (focus != null) {
            selectedEffect.setXY(focus.cx, focus.cy);
            selectedEffect.nextFrame();
        }
        LangLa_FloatingText.ageAll();
        camX = Math.max(0, Math.min(MAP_W - width, me.cx - width / 2));
        camY = Math.max(0, Math.min(MAP_H - height, me.cy - height / 2));
    }

    /** Walks with the held arrow keys, else on toward the tapped point. */
    private void moveMe(Char me) {
        int dx = keys.keyHold[4] ? -SPEED : keys.keyHold[6] ? SPEED : 0;
        int dy = keys.keyHold[2] ? -SPEED : keys.keyHold[8] ? SPEED : 0;
        if (dx != 0 || dy != 0) {
            walkX = -1;
        } else if (walkX >= 0) {
            dx = Math.max(-SPEED, Math.min(SPEED, walkX - me.cx));
            dy = Math.max(-SPEED, Math.min(SPEED, walkY - me.cy));
            if (dx == 0 && dy == 0) {
                walkX = -1;
            }
        }
        if (dx != 0 || dy != 0) {
            me.setXY(Math.max(0, Math.min(MAP_W, me.cx + dx)), Math.max(0, Math.min(MAP_H, me.cy + dy)));
            me.dir = (byte) (dx < 0 ? 3 : dx > 0 ? 2 : dy < 0 ? 1 : 0);
            me.status = 2;
            byte[] walk = DataCenter.gI().actionFrames.length > 1 ? DataCenter.gI().actionFrames[1] : new byte[1];
            me.bodyFrame = walk[DataCenter.gI().gameTick / 3 % walk.length];
        } else if (me.status == 2) {
            me.status = 0;
            me.bodyFrame = 0;
        }
    }

    @Override
    public void onKeyAction() {
        if (keys.keyPressed[5]) {
            castSkill(focus instanceof Mob && focus.status != 3 ? focus : (focus = nearestMob()));
        }
        if (keys.keyPressed[12] && skills.length > 0) {
            skillIndex = (skillIndex + 1) % skills.length;
        }
    }

    @Override
    public void paintScreen(Graphics g) {
        g.translate(-camX, -camY);
        paintMap(g);
        if (focus != null) {
            selectedEffect.paint(g);
        }
        Vector bodies = new Vector();
        bodies.addAll(vNpc);
        bodies.addAll(vMob);
        bodies.addElement(Char.gI());
        // nearer the bottom is nearer the viewer, so drawn later
        bodies.sort((a, b) -> ((Entity) a).cy - ((Entity) b).cy);
        for (int i = 0; i < bodies.size(); i++) {
            ((Entity) bodies.elementAt(i)).paint(g);
        }
        for (int i = 0; i < effects.size(); i++) {
            ((LangLa_GroupEffect) effects.elementAt(i)).paint(g);
        }
        for (int i = 0; i < sprites.size(); i++) {
            ((LangLa_Effect) sprites.elementAt(i)).paint(g);
        }
        for (int i = 0; i < drawables.size(); i++) {
            ((Entity) drawables.elementAt(i)).paint(g);
        }
        drawables.removeAllElements();
        for (int i = 0; i < projectiles.size(); i++) {
            ((LangLa_Projectile) projectiles.elementAt(i)).paint(g);
        }
        for (int i = 0; i < bodies.size(); i++) {
            ((Entity) bodies.elementAt(i)).drawOverlay(g);
        }
        LangLa_FloatingText.drawAll(g);
        g.translate(camX, camY);
        if (skills.length > 0) {
            mFont.drawString(mFont.smallFont, g, com.tgame.model.Caption.skillLabel + (skillIndex + 1) + "/" + skills.length, 10, 42, 0, -2560, -16777216);
        }
    }

    /**
     * The ground: the tile image, or a plain ground where it is missing. It is painted once into
     * screenCache, a screen and one repeat of the ground larger, and drawn at the camera.
     */
    private void paintMap(Graphics g) {
        int period = 2 * TILE;
        if (screenCache == null) {
            mImage tile = LangLa_Images.getImage(GROUND_ICON);
            boolean art = LangLa_Images.isUsableIcon(tile);
            screenCache = mImage.createBlank(width + period, height + period);
            for (int x = 0; x < screenCache.width; x += TILE) {
                for (int y = 0; y < screenCache.height; y += TILE) {
                    if (art) {
                        screenCache.pixmap.drawPixmap(tile.pixmap, 0, 0, tile.width, tile.height, x, y, TILE, TILE);
                    } else {
                        screenCache.pixmap.setColor((x + y) / TILE % 2 == 0 ? 0x5E8C3AFF : 0x588535FF);
                        screenCache.pixmap.fillRectangle(x, y, TILE, TILE);
                    }
                }
            }
        }
        g.drawImage(screenCache, camX - camX % period, camY - camY % period, 20);
    }

    /** Tap areas: each NPC (1000 + index) and mob (2000 + index), then the ground (1). */
    @Override
    public Vector createComponents() {
        Vector areas = new Vector();
        for (int i = 0; i < vNpc.size(); i++) {
            Entity e = (Entity) vNpc.elementAt(i);
            areas.addElement(new LangLa_TouchArea(1000 + i, e.getLeft() - camX, e.getTop() - camY, e.getRight() - camX, e.getBottom() - camY, null, this));
        }
        for (int i = 0; i < vMob.size(); i++) {
            Entity e = (Entity) vMob.elementAt(i);
            areas.addElement(new LangLa_TouchArea(2000 + i, e.getLeft() - camX, e.getTop() - camY, e.getRight() - camX, e.getBottom() - camY, null, this));
        }
        areas.addElement(new LangLa_TouchArea(1, 0, 0, width, height, null, this));
        return areas;
    }

    @Override
    public void onTouch(LangLa_TouchArea area, int x, int y) {
        if (area.id >= 2000) {
            focus = (Mob) vMob.elementAt(area.id - 2000);
            castSkill(focus);
        } else if (area.id >= 1000) {
            focus = (Npc) vNpc.elementAt(area.id - 1000);
            showNpcMenu(area.id - 1000);
        } else {
            walkX = x + camX;
            walkY = y + camY;
        }
    }

    /** The NPC's menu: one button per entry; a chosen entry goes to selectMenu. */
    public void showNpcMenu(final int npcIndex) {
        final Npc npc = (Npc) vNpc.elementAt(npcIndex);
        if (npc.menu.length == 0) {
            return;
        }
        LangLa_Dialog menu = new LangLa_Dialog() {
            @Override
            public void paint(Graphics g) {
                super.paint(g);
                mFont.drawString(mFont.boldFont, g, npc.getCaptionText(), width / 2, 18, 2, -1, -16777216);
            }

            @Override
            public void onTouch(LangLa_TouchArea area, int x, int y) {
                close();
                if (area.id >= 0 && area.id < npc.menu.length) {
                    selectMenu(npcIndex, area.id);
                }
            }
        };
        menu.setSize(220, 44 + npc.menu.length * 30);
        for (int i = 0; i < npc.menu.length; i++) {
            LangLa_Button b = menu.createButton(0, 34 + i * 30, npc.menu[i], menu, i, 15);
            b.setXY((menu.width - b.width) / 2, b.cy);
        }
        menu.getCloseButton();
        show(menu);
    }

    /**
     * A chosen menu entry: the shooting match takes its own entry, any other goes to the server,
     * whose answer opens what the entry names.
     */
    public void selectMenu(int npcIndex, int menuIndex) {
        if (PvpShootingClient.trySelectMenu(npcIndex, menuIndex)) {
            return;
        }
        Message msg = new Message(Cmd.NPC_MENU);
        try {
            msg.writeByte(npcIndex);
            msg.writeByte(menuIndex);
            msg.send();
        } catch (IOException e) {
            Utils.println(e);
        }
    }

    /** Asks the server for what function code shows (Cmd.FUNC_DATA): a shop list, the item grid. */
    public void openFunc(int code) {
        Message msg = new Message(Cmd.FUNC_DATA);
        try {
            msg.writeShort(code);
            msg.send();
        } catch (IOException e) {
            Utils.println(e);
        }
    }

    /** Closes the panel on top. */
    public void closePanel() {
        for (int i = layers.size() - 1; i >= 0; i--) {
            if (layers.elementAt(i) instanceof LangLa_Panel) {
                ((LangLa_Window) layers.elementAt(i)).close();
                return;
            }
        }
    }

    /** Closes every dialog over the game screen. */
    public static void closeDialogs() {
        Vector layers = gI().layers;
        for (int i = layers.size() - 1; i >= 0; i--) {
            if (layers.elementAt(i) instanceof LangLa_Dialog) {
                ((LangLa_Window) layers.elementAt(i)).close();
            }
        }
    }
}
