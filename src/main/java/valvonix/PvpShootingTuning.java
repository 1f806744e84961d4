/*
 * Shared tuning for the shooting mode: physics constants, UI sizes and limits, and mutable local
 * settings. It also holds conversions between power levels (luc 1..30) and percentages (0..100),
 * aim-angle clamping per side, and a level-based assist radius.
 */
package valvonix;

public final class PvpShootingTuning {
    public static final int PHYSICS_VERSION = 2;

    /** 重力加速度（每步因子） */
    public static final double GRAVITY = 0.33;
    /** 初速 = max(MIN_SPEED, luc) * SPEED_FACTOR */
    public static final double SPEED_FACTOR = 0.85;
    public static final double MIN_SPEED = 8.0;
    public static final int MAX_PATH_POINTS = 200;

    /** 力度范围 1~30 */
    public static final int POWER_MIN = 1;
    public static final int POWER_MAX = 30;
    public static final int POWER_PERCENT_MAX = 100;
    public static final int POWER_PERCENT_DEFAULT = 55;

    /** 默认炮口角度 */
    public static final int ANGLE_DEFAULT = 45;
    /** 角度步长 */
    public static final int ANGLE_STEP = 1;
    /** 右侧炮管有效区 [10,89] */
    public static final int ANGLE_RIGHT_MIN = 10;
    public static final int ANGLE_RIGHT_MAX = 89;
    /** 左侧炮管有效区 [91,170] */
    public static final int ANGLE_LEFT_MIN = 91;
    public static final int ANGLE_LEFT_MAX = 170;
    /** 拖动 0 档死区（像素） */
    public static final int DRAG_DEADZONE_PX = 6;
    public static final int DRAG_MAX_PX = 240;
    /** 每档力度对应的拖动像素 */
    public static final int DRAG_PX_PER_LUC = 8;
    /** 蓄力线条步数 */
    public static final int FORCE_LINE_STEPS = 14;

    /** 炮口相对 NPC 位置偏移 */
    public static final int MUZZLE_OX = -8;
    public static final int MUZZLE_OY = -36;

    /** 命中判定默认半径 */
    public static final int BOT_HIT_RADIUS = 65;
    /** 瞄准时偏瞄点 Y 下移 */
    public static final int AIM_Y_OFFSET = 12;
    /** 第二颗子弹延迟 */
    public static final int SECOND_BULLET_DELAY_MS = 120;
    /** 轨迹虚线点数上限 */
    public static final int PREVIEW_DOTS = 32;
    /** 近炮口剔除点数 */
    public static final int PREVIEW_NEAR_MUZZLE = 18;
    /** alpha 阈值：≥此值视为实心 */
    public static final int ALPHA_SOLID = 10;
    /**
     * punch uses CRATER_RADIUS as its default horizontal radius, and CRATER_RY/CRATER_RX sets the
     * vertical-to-horizontal ratio.
     */
    public static final int CRATER_RADIUS = 18;
    public static final int CRATER_RX = 18;
    public static final int CRATER_RY = 15;
    /** 移动轨道半宽 */
    public static final int MOVE_MAX = 180;

    private PvpShootingTuning() {
    }

    /** 可配置项（本地） */
    public static boolean ghostTrail = true;
    public static boolean cameraShake = true;
    /** 减少闪屏 */
    public static boolean reduceFlash = true;
    /** 左手位 */
    public static boolean leftHanded = false;
    /** 预览 alpha */
    public static float previewAlpha = 0.85f;
    /** 发射按钮缩放（百分比） */
    public static int fireBtnScale = 100;
    /** 辅助命中半径上限像素 */
    public static int assistRadiusCap = 12;

    public static int clampPercent(int p) {
        if (p < 0) {
            return 0;
        }
        if (p > POWER_PERCENT_MAX) {
            return POWER_PERCENT_MAX;
        }
        return p;
    }

    /**
     * 0% maps to POWER_MIN; other values round to the nearest level: 55% gives (1650+50)/100=17,
     * and 1% gives 0, which is raised to 1.
     */
    public static int lucFromPercent(int pct) {
        pct = clampPercent(pct);
        if (pct <= 0) {
            return POWER_MIN;
        }
        int luc = (pct * POWER_MAX + 50) / POWER_PERCENT_MAX;
        return Math.max(POWER_MIN, Math.min(POWER_MAX, luc));
    }

    /**
     * This truncates, so it is not an exact inverse of lucFromPercent: luc 17 gives 1700/30=56, so
     * 55% comes back as 56%.
     */
    public static int percentFromLuc(int luc) {
        luc = Math.max(POWER_MIN, Math.min(POWER_MAX, luc));
        return luc * POWER_PERCENT_MAX / POWER_MAX;
    }

    /**
     * 角度钳制。
     * mode 2 时钳到 [10,89]；否则 [91,170]
     */
    public static int clampAimAngle(byte mode, int deg) {
        deg %= 360;
        if (deg < 0) {
            deg += 360;
        }
        // On the right side, angles past vertical (90..269) become 89, while 270..359 and 0..9
        // become 10; for example 90 gives 89 and 300 gives 10.
        if (mode == 2) {
            if (deg > 90 && deg < 270) {
                deg = ANGLE_RIGHT_MAX;
            } else if (deg >= 270 || deg < ANGLE_RIGHT_MIN) {
                deg = ANGLE_RIGHT_MIN;
            } else if (deg > ANGLE_RIGHT_MAX) {
                deg = ANGLE_RIGHT_MAX;
            }
        } else {
            // On any other mode, 0..90 and 271..359 become 91 and 171..270 become 170; for example
            // 45 gives 91 and 180 gives 170.
            if (deg < 90 || deg > 270) {
                deg = ANGLE_LEFT_MIN;
            } else if (deg < ANGLE_LEFT_MIN) {
                deg = ANGLE_LEFT_MIN;
            } else if (deg > ANGLE_LEFT_MAX) {
                deg = ANGLE_LEFT_MAX;
            }
        }
        return deg;
    }

    /**
     * Levels up to 20 give 12, 21 to 50 give 9 and higher levels give 6, before the cap: with
     * assistRadiusCap 8, level 10 gives 8.
     */
    public static int assistRadiusForLevel(int pvpLv) {
        int r;
        if (pvpLv <= 20) {
            r = 12;
        } else if (pvpLv <= 50) {
            r = 9;
        } else {
            r = 6;
        }
        if (r > assistRadiusCap) {
            r = assistRadiusCap;
        }
        return r;
    }
}
