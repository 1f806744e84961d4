/*
 * Packed-bit terrain masks and a gravity projectile tracer, written as pure logic with no UI
 * dependency. The mask is one bit per pixel: solid reads it, and setSolid writes it. punch and
 * punchEllipse carve elliptical craters through setSolid. ballistic computes the point for each
 * integer step from a muzzle and tests the straight segment since the previous point against the
 * mask. It stops at terrain, at the mask edge or at the target circle, and returns a trimmed Path.
 * downsample thins a Path for drawing and keeps its hit flags.
 */
package valvonix;

/**
 * 纯逻辑弹道与地形遮罩工具。
 * 无 lcdui / 无 libGDX —— 可单独单测。
 */
public final class PvpShootingBallistic {
    private PvpShootingBallistic() {
    }

    /** 轨迹点序列 */
    public static final class Path {
        /**
         * Empty arrays instead of null make a fresh Path report size 0.
         */
        public short[] xs = new short[0];
        public short[] ys = new short[0];
        public boolean hitTerrain;
        public boolean hitTarget;
        /** 命中点（地形、边界或目标）的索引，未命中为 -1 */
        public int hitIndex = -1;
        /** 最小距目标距离 */
        public int minTargetDist = Integer.MAX_VALUE;

        public int size() {
            return xs.length;
        }
    }

    /**
     * A null mask or a non-positive size means there is no terrain, so nothing is solid. Any point
     * off the left, right or bottom edge, or above the top, counts as solid. Bits are row-major
     * with the high bit first. For example, wid=100, px=3, py=2 gives idx 203, which is byte 25,
     * bit 4.
     */
    public static boolean solid(byte[] bits, int wid, int hei, int px, int py) {
        if (bits == null || wid <= 0 || hei <= 0) {
            return false;
        }
        if (px < 0 || py < 0 || px >= wid) {
            return true;
        }
        if (py >= hei) {
            return true;
        }
        int idx = py * wid + px;
        int bi = idx >> 3;
        int bit = 7 - (idx & 7);
        // If a mask is shorter than wid*hei, the missing bytes read as solid.
        if (bi < 0 || bi >= bits.length) {
            return true;
        }
        // The signed shift of a byte does no harm here, because & 1 keeps only the lowest bit.
        return ((bits[bi] >> bit) & 1) == 1;
    }

    /** 设置或清除逻辑地形遮罩中的一位 */
    public static void setSolid(byte[] bits, int wid, int hei, int px, int py, boolean solid) {
        // Out-of-range writes are dropped silently, whereas solid reports those pixels as solid; a
        // non-positive wid or hei also returns here, since px >= wid or py >= hei then holds.
        if (bits == null || px < 0 || py < 0 || px >= wid || py >= hei) {
            return;
        }
        // The layout matches solid's row-major, high-bit-first order, so a bit written here reads
        // back there.
        int idx = py * wid + px;
        int bi = idx >> 3;
        int bit = 7 - (idx & 7);
        if (bi < 0 || bi >= bits.length) {
            return;
        }
        if (solid) {
            bits[bi] |= (byte) (1 << bit);
        } else {
            // The inverted mask keeps the other seven bits of the byte untouched.
            bits[bi] &= (byte) ~(1 << bit);
        }
    }

    /**
     * A radius of zero or less falls back to CRATER_RADIUS, and the vertical radius is scaled by
     * CRATER_RY/CRATER_RX with a floor of 8: cr=0 gives 18 by 15, while cr=6 gives 6*15/18=5,
     * which is raised to 8.
     */
    public static void punch(byte[] bits, int wid, int hei, int cx, int cy, int cr) {
        int r = cr > 0 ? cr : PvpShootingTuning.CRATER_RADIUS;
        int ry = Math.max(8, (r * PvpShootingTuning.CRATER_RY) / Math.max(1, PvpShootingTuning.CRATER_RX));
        punchEllipse(bits, wid, hei, cx, cy, r, ry);
    }

    /**
     * Radii below 1 become 1, and every pixel inside or on the axis-aligned ellipse is cleared;
     * pixels outside the mask are skipped by setSolid, so craters at the edge are clipped.
     */
    public static void punchEllipse(byte[] bits, int wid, int hei, int cx, int cy, int rx, int ry) {
        if (rx < 1) {
            rx = 1;
        }
        if (ry < 1) {
            ry = 1;
        }
        int rx2 = rx * rx;
        int ry2 = ry * ry;
        int minX = cx - rx;
        int maxX = cx + rx;
        int minY = cy - ry;
        int maxY = cy + ry;
        for (int y = minY; y <= maxY; y++) {
            for (int x = minX; x <= maxX; x++) {
                int dx = x - cx;
                int dy = y - cy;
                // This is dx²/rx² + dy²/ry² <= 1 multiplied through by rx²·ry² to stay in
                // integers: with rx=18 and ry=15, the point dx=18, dy=0 gives 225*324=72900 <=
                // 72900, so the rim pixel is cleared.
                if (ry2 * dx * dx + rx2 * dy * dy <= rx2 * ry2) {
                    setSolid(bits, wid, hei, x, y, false);
                }
            }
        }
    }

    /**
     * 重力弹道。
     * bits 为 null 时不测地形与边界（仅 target）。
     */
    public static Path ballistic(byte[] bits, int terrainW, int terrainH,
                                 int muzzleX, int muzzleY,
                                 int angleDeg, int luc, int targetX, int targetY, int targetRadius) {
        Path path = new Path();
        int maxPts = PvpShootingTuning.MAX_PATH_POINTS;
        short[] px = new short[maxPts];
        short[] py = new short[maxPts];
        int count = 0;
        // The angle is first normalised into [0,360), so -30 becomes 330.
        double rad = Math.toRadians(((angleDeg % 360) + 360) % 360);
        int lc = Math.max(PvpShootingTuning.POWER_MIN, Math.min(PvpShootingTuning.POWER_MAX, luc));
        // Power is clamped to POWER_MIN..POWER_MAX, then raised to at least MIN_SPEED, so with the
        // current tuning luc 1..8 all give 8*0.85=6.8 px per step, and luc 30 gives 25.5.
        double speed = Math.max(PvpShootingTuning.MIN_SPEED, lc) * PvpShootingTuning.SPEED_FACTOR;
        double gravity = PvpShootingTuning.GRAVITY;
        int lastX = muzzleX;
        int lastY = muzzleY;
        int minDist = Integer.MAX_VALUE;
        int tr2 = targetRadius * targetRadius;

        for (int i = 0; i < maxPts; i++) {
            // Each position comes from the step index in closed form, not by integration; y grows
            // downward, so the upward sine term is subtracted and GRAVITY·i² is added. At 90°,
            // speed 6.8 and step 10, y is muzzleY-68+33.
            int x = (int) Math.round(muzzleX + Math.cos(rad) * speed * i);
            int y = (int) Math.round(muzzleY - Math.sin(rad) * speed * i + gravity * i * i);
            // Terrain pixels are not tested for steps 0 to 3, so the first four points are never
            // stopped by the mask contents.
            if (i > 3 && bits != null) {
                // The segment from the previous point is split into max(|dx|,|dy|) integer
                // sub-steps, so no pixel on the chord is skipped even when one step jumps many
                // pixels; (0,0) to (10,4) takes 10 sub-steps.
                int steps = Math.max(1, Math.max(Math.abs(x - lastX), Math.abs(y - lastY)));
                boolean segHit = false;
                int hx = x;
                int hy = y;
                // s starts at 1 because the previous point was already accepted.
                for (int s = 1; s <= steps; s++) {
                    int ix = lastX + (x - lastX) * s / steps;
                    int iy = lastY + (y - lastY) * s / steps;
                    if (solid(bits, terrainW, terrainH, ix, iy)) {
                        segHit = true;
                        hx = ix;
                        hy = iy;
                        break;
                    }
                }
                if (segHit) {
                    // The recorded end point is the first solid pixel on the segment, not the step
                    // point.
                    px[count] = (short) hx;
                    py[count] = (short) hy;
                    count++;
                    path.hitTerrain = true;
                    path.hitIndex = count - 1;
                    break;
                }
            }
            // With a positive mask size, solid treats any off-mask point as solid, so after step 3
            // the segment walk stops first and this branch only fires on the first four steps or
            // for a non-positive mask size; an exit is flagged as hitTerrain too.
            if (bits != null && (x < 0 || x >= terrainW || y < 0 || y >= terrainH)) {
                px[count] = (short) x;
                py[count] = (short) y;
                count++;
                path.hitTerrain = true;
                path.hitIndex = count - 1;
                break;
            }
            // Only points that got past the terrain checks are tested against the target, so a
            // terrain-stopped shot never sets hitTarget.
            px[count] = (short) x;
            py[count] = (short) y;
            count++;
            int dx = x - targetX;
            int dy = y - targetY;
            int d2 = dx * dx + dy * dy;
            if (d2 < minDist) {
                minDist = d2;
            }
            // The target is a closed circle compared in squared pixels: radius 65 hits at d2 <=
            // 4225.
            if (d2 <= tr2) {
                path.hitTarget = true;
                path.hitIndex = count - 1;
                break;
            }
            lastX = x;
            lastY = y;
        }
        // The buffers of MAX_PATH_POINTS are trimmed to count; if no stop occurred, count equals
        // MAX_PATH_POINTS and hitIndex stays -1.
        path.xs = new short[count];
        path.ys = new short[count];
        System.arraycopy(px, 0, path.xs, 0, count);
        System.arraycopy(py, 0, path.ys, 0, count);
        // When the very first point leaves the mask, no distance was recorded and the field stays
        // Integer.MAX_VALUE.
        path.minTargetDist = minDist == Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) Math.round(Math.sqrt(minDist));
        return path;
    }

    /** 下采样轨迹 */
    public static Path downsample(Path src, int maxDots) {
        // In these cases the same Path object is returned, not a copy.
        if (src == null || src.size() == 0 || maxDots <= 0) {
            return src;
        }
        if (src.size() <= maxDots) {
            return src;
        }
        Path out = new Path();
        out.hitTerrain = src.hitTerrain;
        out.hitTarget = src.hitTarget;
        out.minTargetDist = src.minTargetDist;
        int n = maxDots;
        out.xs = new short[n];
        out.ys = new short[n];
        for (int k = 0; k < n; k++) {
            // The indices are evenly spaced and include the first and last point: size 101 with n
            // 5 picks 0, 25, 50, 75 and 100; n 1 picks only 0.
            int idx = k * (src.size() - 1) / Math.max(1, n - 1);
            out.xs[k] = src.xs[idx];
            out.ys[k] = src.ys[idx];
        }
        // hitIndex is rescaled into the new index range: hitIndex 100 of 101 with n 5 gives
        // 100*4/100=4, the last dot.
        out.hitIndex = src.hitIndex < 0 ? -1 : (src.hitIndex * (n - 1) / Math.max(1, src.size() - 1));
        return out;
    }
}
