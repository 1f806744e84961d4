package valvonix;

/**
 * A monster standing with its feet at cx, cy. A hit pushes it pushX, pushY per frame for a few
 * frames and back; status 3 is dead, until it stands up again at full hp.
 */
public class Mob extends Entity {
    public static final int HIT_FRAMES = 6;
    public static final int DEAD_FRAMES = 60;
    public int templateId;
    public int hp;
    public int hpFull;
    public int pushX;
    public int pushY;
    public int hitTimer;
    public int deadTimer;

    public Mob(int id, int templateId, int x, int y, int hp, int hpFull) {
        idEntity = id;
        this.templateId = templateId;
        this.hp = hp;
        this.hpFull = hpFull;
        setXY(x, y);
        MobTemplate t = getTemplate();
        setSize(t != null ? t.width : 40, t != null ? t.height : 40);
    }

    public MobTemplate getTemplate() {
        MobTemplate[] templates = DataCenter.gI().mobTemplates;
        return templates != null && templateId >= 0 && templateId < templates.length ? templates[templateId] : null;
    }

    @Override
    public void onHit() {
        hitTimer = HIT_FRAMES;
    }

    /** The hp the server reports; at 0 the mob dies and stands up again a little later. */
    public void setHp(int hp) {
        this.hp = hp;
        if (hp <= 0) {
            status = 3;
            deadTimer = DEAD_FRAMES;
        }
    }

    public void update() {
        if (hitTimer > 0) {
            // pushed away for the first half of the hit, back for the second
            int step = hitTimer > HIT_FRAMES / 2 ? 1 : -1;
            setXY(cx + pushX * step, cy + pushY * step);
            hitTimer--;
        }
        if (status == 3 && --deadTimer <= 0) {
            status = 0;
            hp = hpFull;
        }
    }

    @Override
    public String getCaptionText() {
        return getTemplate() != null ? getTemplate().name : null;
    }

    @Override
    public void paint(Graphics g) {
        mImage img = LangLa_Images.getImage(getTemplate() != null ? getTemplate().iconId : 0);
        if (status == 3) {
            g.setAlpha(40);
        }
        if (hitTimer > 0) {
            g.setTint(-65536);
        }
        g.drawRegion(img, 0, 0, img.width, img.height, dir == 3 ? -360 : 0, cx, cy, width, height, 33);
        g.clearTint();
        g.setAlpha(100);
    }
}
