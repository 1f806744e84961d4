/*
 * Animates one entry of the shared effect table. The owner calls nextFrame to advance the frame
 * index and a three-step timer, and calls drawEffect to paint the current frame at the entity's
 * center plus that frame's offset. Each wrap of the frame sequence counts down repeatsLeft, and
 * the effect is finished once that count reaches zero. A sequence with no frames finishes at once.
 * Drawing stores the drawn icon's size in width and height, and the edge methods center those on
 * cx and cy.
 */
package valvonix;

public class LangLa_Effect extends Entity {

    public short effectId;
    public byte colorMode;
    /**
     * Only positive values count down in nextFrame, so this default of -1 never reaches 0 and such
     * an effect never reports finished.
     */
    public byte repeatsLeft = -1;
    /**
     * Set to -1 until the first nextFrame call moves it to 0; drawEffect also treats a negative
     * index as frame 0.
     */
    private byte frameIndex = -1;
    private byte frameTimer = 0;
    public boolean mirrored;
    /**
     * Counts the sequence wraps spent waiting for an icon. It is never reset, so each effect gets
     * the 45-wrap grace period only once.
     */
    private int waitIcon;
    private static int drawLog;   // throttle: log first N draws
    /**
     * Static like drawLog, so the skip message prints at most six times across all effects.
     */
    private static int skipEmptyLog;

    /**
     * Returns null for a missing table, an id outside it, a null entry or an entry without frames,
     * so callers only need a null check and a zero-length check.
     */
    public LangLa_EffectData getEffectInfo() {
        LangLa_EffectData[] effects = DataCenter.gI().effectData;
        if (effects == null || effectId < 0 || effectId >= effects.length) {
            return null;
        }
        LangLa_EffectData ei = effects[effectId];
        if (ei == null || ei.frames == null) {
            return null;
        }
        return ei;
    }

    public LangLa_Effect(int i, int x, int y) {
        repeatsLeft = 1;
        this.effectId = (short) i;
        setXY(x, y);
    }

    /**
     * repeats is cast to byte, so values above 127 wrap to negative and never finish. A value of 0
     * is finished before any frame draws.
     */
    public LangLa_Effect(int i, int x, int y, int repeats) {
        repeatsLeft = (byte) repeats;
        this.effectId = (short) i;
        setXY(x, y);
    }

    @Override
    public int getLeft() {
        // width and height hold the size returned by the last draw.
        return this.cx - this.width / 2;
    }

    @Override
    public int getRight() {
        return this.cx + this.width / 2;
    }

    @Override
    public int getTop() {
        return this.cy - this.height / 2;
    }

    @Override
    public int getBottom() {
        return this.cy + this.height / 2;
    }

    public boolean isFinished() {
        return this.repeatsLeft == 0;
    }

    public void nextFrame() {
        // Trace from 0: 30, 60, then 90 resets to 0, so the timer cycles 30, 60, 0.
        frameTimer = (byte) (frameTimer + 30);
        if (frameTimer >= 90) {
            frameTimer = 0;
        }
        frameIndex++;
        LangLa_EffectData ei = getEffectInfo();

        // empty sequence => complete immediately (nothing to render)
        if (ei != null && ei.frames != null && ei.frames.length == 0) {
            this.frameIndex = 0;
            this.repeatsLeft = 0;
            return;
        }
        // With 3 frames the index runs 0, 1, 2; at 3 it wraps to 0 and one repeat may be counted.
        if (ei != null && ei.frames != null && frameIndex >= ei.frames.length) {
            this.frameIndex = 0;
            if (repeatsLeft > 0) {
                // while no frame icon can be drawn yet, wait up to 45 cycles before counting a repeat
                if (iconsReady(ei)) {
                    repeatsLeft--;
                } else {
                    if (waitIcon < 45) {
                        waitIcon++;
                    } else {
                        repeatsLeft--;
                    }
                }
            }
        }
    }

    @Override
    public void paint(Graphics g) {
        drawEffect(g, 0, 0);
    }

    /**
     * Whether at least one frame icon of the effect can be drawn.
     */
    private boolean iconsReady(LangLa_EffectData ei) {
        // Missing or empty frames count as ready, so nextFrame never waits on them.
        if (ei == null || ei.frames == null || ei.frames.length == 0) {
            return true;
        }
        boolean hasRenderableIcon = false;
        for (int i = 0; i < ei.frames.length; i++) {
            if (LangLa_Images.isUsableIcon(LangLa_Images.resolveEffectIcon(ei.frames[i].iconId, true))) {
                hasRenderableIcon = true;
            }
        }
        return hasRenderableIcon;
    }

    public void drawEffect(Graphics g, int p, int q) {
        int myIndex;
        try {
            // With config option 11 on, only the effect whose id matches the screen's selected
            // effect draws.
            if (mConfig.gI().readBoolean(11)
                    && this.effectId != GameSrc.gI().selectedEffect.effectId) {
                return;
            }
            LangLa_EffectData ei = getEffectInfo();
            // empty sequence => nothing to render
            if (ei != null && ei.frames != null && ei.frames.length == 0) {
                return;
            }

            // Lets an effect draw frame 0 before nextFrame has ever run.
            if (frameIndex < 0 && ei != null && ei.frames != null && ei.frames.length > 0) {
                frameIndex = 0;
            }
            if (isFinished() || ei == null || ei.frames == null || frameIndex < 0 || frameIndex >= ei.frames.length) {
                if (skipEmptyLog < 6) {
                    System.out.println("[VFX] hm skip j=" + effectId
                            + " n=" + frameIndex
                            + " dead=" + isFinished()
                            + " icons=" + (ei != null && ei.frames != null ? ei.frames.length : -1));
                    skipEmptyLog++;
                }
                return;
            }

            myIndex = frameIndex;
            if (!isFinished() && frameIndex >= 0 && frameIndex < ei.frames.length) {
                // Modes 1 to 5 each set a tint and other positive modes draw untinted; the tint is
                // cleared after drawing only when colorMode is positive.
                if (this.colorMode > 0) {
                    switch (this.colorMode) {
                        case 1:
                            g.setTint(-2303742);
                            break;

                        case 2:
                            g.setTint(-16663468);
                            break;

                        case 3:
                            g.setTint(-16744706);
                            break;

                        case 4:
                            g.setTint(-2031616);
                            break;

                        case 5:
                            g.setTint(-9942667);
                            break;

                        default:

                            break;
                    }
                }
                short[] size;
                // Icon 5672 is drawn with additive blending, and frameTimer is passed where other
                // icons pass a transform; the blend flag is reset right after.
                if (getEffectInfo().frames[myIndex].iconId == 5672) {
                    g.additiveBlend = true;
                    size = LangLa_Images.drawIcon(g, getEffectInfo().frames[myIndex].iconId, frameTimer, p + (int) cx + getEffectInfo().frames[myIndex].offsetX,
                            q + (int) cy + getEffectInfo().frames[myIndex].offsetY, 3);
                    g.additiveBlend = false;
                } else if (this.mirrored) {
                    size = LangLa_Images.drawIcon(g, getEffectInfo().frames[myIndex].iconId,
                            Utils.flippedTransform(getEffectInfo().frames[myIndex].transform), p + (int) cx - getEffectInfo().frames[myIndex].offsetX, q + (int) cy + getEffectInfo().frames[myIndex].offsetY, 3);
                } else {
                    size = LangLa_Images.drawIcon(g, getEffectInfo().frames[myIndex].iconId, Utils.transform(getEffectInfo().frames[myIndex].transform), p + (int) cx + getEffectInfo().frames[myIndex].offsetX, q + (int) cy + getEffectInfo().frames[myIndex].offsetY, 3);
                }
                // The drawn size becomes the entity's bounds through getLeft, getRight, getTop and
                // getBottom.
                this.width = size[0];
                this.height = size[1];
                // throttle diagnostic: first 10 draws only when icon had real size
                if (drawLog < 10 && (size[0] > 1 || size[1] > 1)) {
                    System.out.println("[VFX] hm draw j=" + effectId
                            + " icon=" + ei.frames[myIndex].iconId
                            + " size=" + size[0] + "x" + size[1]
                            + " xy=" + cx + "," + cy);
                    drawLog++;
                }

                if (this.colorMode > 0) {
                    g.clearTint();
                }
            }
        } catch (Exception ex) {
            // Any exception is printed rather than thrown to the caller, and the rest of that
            // frame's drawing is skipped.
            Utils.println(ex);
        }
    }

    @Override
    public int getEffectValue() {
        // 0 when the effect has no usable info.
        return getEffectInfo() != null ? (int) getEffectInfo().value : 0;
    }

    @Override
    public String getAltText() {
        return null;
    }

    @Override
    public String getHintText() {
        return null;
    }

    @Override
    public String getCaptionText() {
        return null;
    }

    @Override
    public void drawOverlay(Graphics g) {
    }
}
