/*
 * Scrolls a list of equal-sized items along one axis, easing position in pixels toward a target
 * item index. Touch handlers set that index: onPress records the item under the touch, onDrag sets
 * the index from the drag distance, onRelease turns an unmoved press into hitIndex, and checkMoved
 * resets the press state. step, called each frame, clamps the index to the bounds from configure
 * or setItemSize and moves position toward it. paintClipped applies the scroll to the graphics,
 * and paintBar draws a fading scrollbar for vertical lists.
 */
package valvonix;

public class LangLa_Scroller extends LangLa_Component {

    public byte vertical;
    /**
     * Number of items of slack allowed before the first item and after the last one when the
     * content overflows the view.
     */
    public int startPad;
    public int itemSize;
    public int itemCount;
    /**
     * Current scroll offset in pixels; the paint methods subtract it.
     */
    public int position;
    // Quán tính — scroll animation
    public int delta; // distance to target
    public int velocity; // current velocity
    public int targetPos; // target scroll position
    // Bounds
    public int minPos;
    public int maxPos;
    /**
     * Target item index; step scrolls until this item's start is at the view's start, within the
     * bounds.
     */
    public int index;
    public int hitIndex = -1;     // item được tap (để Entity/panel đọc)
    public int pendingIndex = -1; // item đang được giữ
    public int pressIndex = -1;   // index at the moment of the press
    public boolean dragging;
    private int trackLength;
    private long lastMoveTime;
    private int barOffsetX, barOffsetY;

    /**
     * Creates a scroller; vertical is 1 for a vertical list, 0 for a horizontal one.
     */
    public LangLa_Scroller(byte vertical,
            int x, int y, int visibleW, int visibleH,
            int itemSize, int itemCount) {
        this.vertical = vertical;
        setXY(x, y);
        setSize(visibleW, visibleH);
        configure(1, itemSize, itemCount);
        this.trackLength = visibleH - 20;
    }

    public void configure(int startPad, int itemSize, int itemCount) {
        this.startPad = startPad;
        if (vertical == 1) {
            this.itemSize = itemSize;
            this.itemCount = itemCount;
            // When all items fit, maxPos comes out at or below zero and is clamped to 0, so the
            // list cannot scroll.
            if (height >= itemCount * itemSize) {
                minPos = 0;
                maxPos = itemCount * itemSize - height;
            } else {
                // Example: itemSize 40, 10 items, height 150 and startPad 1. minPos is -40, and
                // 400-150=250 rounds up to 280, plus 40 gives a maxPos of 320.
                minPos = -(itemSize * this.startPad);
                maxPos = itemCount * itemSize - height;
                if (maxPos % itemSize != 0) {
                    maxPos = (maxPos / itemSize) * itemSize + itemSize;
                }
                maxPos += itemSize * this.startPad;
            }
            if (maxPos < 0) {
                maxPos = 0;
            }
        } else if (vertical == 0) {
            setItemSize(itemSize, itemCount);
        }
    }

    public void step() {

        try {
            // The range here is minPos/itemSize to maxPos/itemSize, unlike clampIndex. An itemSize
            // of 0 throws here; the catch prints the error and position does not move.
            if (index < minPos / itemSize) {
                index = minPos / itemSize;
            }
            if (index > maxPos / itemSize) {
                index = maxPos / itemSize;
            }
            targetPos = index * itemSize;
            if (targetPos < minPos) {
                targetPos = minPos;
            }
            if (targetPos > maxPos) {
                targetPos = maxPos;
            }
            if (position != targetPos) {
                // Each step moves about a quarter of the remaining distance. Trace from 0 toward
                // 100: delta is 400, position moves by 25 and the carry is 0. Next, delta is 300,
                // position moves by 18 and 12 carries.
                delta = (targetPos - position) << 2;
                velocity += delta;
                position += velocity >> 4;
                // Keeps the low four bits as a carry into the next step; for negative velocities
                // the arithmetic shift and this mask still add back up to the original value.
                velocity &= 0xF;
                lastMoveTime = System.currentTimeMillis();
            }
        } catch (Exception ex) {
            Utils.println(ex);
        }
    }

    // Sự kiện kéo.
    /**
     * @param x tọa độ touch X tuyệt đối
     * @param y tọa độ touch Y tuyệt đối
     */
    public void onPress(int x, int y) {
        hitIndex = -1;
        clampIndex();
        pressIndex = index;
        if (vertical == 1 && itemSize != 0) {
            // Adds the scroll offset to the touch coordinate and divides by itemSize to get the
            // item under the press.
            pendingIndex = (position + y) / itemSize;
        } else if (vertical == 0 && itemSize != 0) {
            pendingIndex = (position + x) / itemSize;
        }
    }

    /**
     *
     * @param x offset X từ lúc bắt đầu kéo
     * @param y offset Y từ lúc bắt đầu kéo
     */
    public void onDrag(int x, int y) {
        // Scale offset based on item size vs 30px baseline
        if (itemSize > 30) {
            // Example: itemSize 50 gives a denominator of 20, so a 40 px drag becomes 100 and
            // moves the index by two items.
            int clampedItemSize = itemSize > 55 ? 55 : itemSize; // cap at 55px
            int denominator = 30 - (clampedItemSize - 30) / 2;
            if (denominator <= 0) {
                denominator = 1;
            }
            x = x * clampedItemSize / denominator;
            y = y * clampedItemSize / denominator;
        }
        if (vertical == 1 && itemSize != 0) {
            // A positive offset, down or right, lowers the index and moves the list toward its
            // start.
            index = pressIndex - y / itemSize;
        } else if (vertical == 0 && itemSize != 0) {
            index = pressIndex - x / itemSize;
        }
    }

    public void onRelease(int x, int y) {
        clampIndex();
        // A tap only counts if the index did not change and the release maps to the same item as
        // the press, within itemCount.
        if (pressIndex != index) {
            hitIndex = -1;
        } else if ((vertical == 1 && itemSize != 0
                && pendingIndex < itemCount
                && pendingIndex == (position + y) / itemSize)
                || (vertical == 0 && itemSize != 0
                && pendingIndex < itemCount
                && pendingIndex == (position + x) / itemSize)) {
            hitIndex = pendingIndex;
        }
        if (hitIndex >= 0) {
            LangLa_SoundManager.getInstance().playClick();
        }
    }

    public boolean checkMoved() {
        // pressIndex and pendingIndex are reset to -1 on both paths, so the release check runs
        // once per press.
        if (pressIndex != index) {
            pendingIndex = -1;
            pressIndex = -1;
            return true;
        }
        pendingIndex = -1;
        pressIndex = -1;
        return false;
    }

    public void clearHit() {
        clampIndex();
        hitIndex = -1;
        pendingIndex = -1;
    }

    public void setIndex(int index) {
        try {
            this.index = index;
            clampIndex();
        } catch (Exception ex) {
            Utils.println(ex);
        }
    }

    public void clampIndex() {
        try {
            if (index < 0) {
                index = 0;
            }
            // Example: maxPos 320 and itemSize 40 give an upper limit of 7. When maxPos/itemSize
            // is 0, this check runs after the lower one and leaves the index at -1.
            if (index > maxPos / itemSize - 1) {
                index = maxPos / itemSize - 1;
            }
        } catch (Exception ex) {
            Utils.println(ex);
        }
    }

    public void setItemSize(int itemSize, int itemCount) {
        this.itemSize = itemSize;
        this.itemCount = itemCount;
        // Same bounds as the vertical branch of configure, measured against width.
        if (width >= itemCount * itemSize) {
            minPos = 0;
            maxPos = itemCount * itemSize - width;
        } else {
            minPos = -(itemSize * startPad);
            maxPos = itemCount * itemSize - width;
            if (maxPos % itemSize != 0) {
                maxPos = (maxPos / itemSize) * itemSize + itemSize;
            }
            maxPos += itemSize * startPad;
        }
        if (maxPos < 0) {
            maxPos = 0;
        }
    }

    public void paintClipped(Graphics g, int cx, int cy, int vw, int vh) {
        setTranslate(g, cx + this.cx, cy + this.cy);
        // The clip is set after the translate, so it covers the view at the component's position.
        g.setClip(0, 0, vw, vh);
        if (vertical == 1) {
            // Shifts drawing by -position, so item i drawn at i*itemSize appears scrolled into the
            // view.
            g.translate(0, -position);
        } else if (vertical == 0) {
            g.translate(-position, 0);
        }
    }

    public void paintAt(Graphics g, int cx, int cy, int vw, int vh) {
        // Translates without clipping or a scroll shift, for lists that fit their view.
        setTranslate(g, cx + this.cx, cy + this.cy);
    }

    public LangLa_TouchArea newArea(int id, LangLa_ActionHandler o) {
        return new LangLa_TouchArea(id, cx, cy,
                cx + width, cy + height, this, o);
    }

    public LangLa_TouchArea newAreaWithData(int id, LangLa_ActionHandler o, Object data) {
        return new LangLa_TouchArea(id, cx, cy,
                cx + width, cy + height, this, o, data);
    }

    /**
     * Covers the component's rectangle moved by xAdd and yAdd, with this scroller as the area's
     * source.
     */
    public LangLa_TouchArea newAreaAt(int id, int xAdd, int yAdd, LangLa_ActionHandler o) {
        return new LangLa_TouchArea(id, cx + xAdd, cy + yAdd,
                cx + xAdd + width, cy + yAdd + height, this, o);
    }

    public boolean isVisibleIndex(int i) {
        int visibleCount;
        if (vertical == 1) {
            visibleCount = height / itemSize;
        } else {
            visibleCount = width / itemSize;
        }
        // Allows one item of margin on each side. Example: height 150 and itemSize 40 give a
        // visibleCount of 3, so with index 2 the items 1 to 6 count as visible.
        return (index - 1) <= i && i <= index + 1 + visibleCount;
    }

    public boolean isVisiblePos(int pos) {
        // Uses height for both orientations, with one itemSize of margin before and after the
        // view.
        return (position - itemSize) <= pos
                && pos <= position + itemSize + height;
    }

    public void paintBar(Graphics g) {
        if (vertical == 1 && itemCount * itemSize > height) {
            // Example: maxPos 320, itemSize 40 and trackLength 130. With position 140, frac is
            // 0.5, and frac is capped near 0.69 so the thumb stays on the track.
            float frac = (float) position / (maxPos - itemSize);
            if (frac < 0f) {
                frac = 0f;
            }
            if (frac > 1f - (float) itemSize / trackLength) {
                frac = 1f - (float) itemSize / trackLength;
            }
            short barY = (short) (cy < 0 ? 0 : cy);
            int thumbY = (int) (barY + frac * trackLength);
            if (thumbY < 0) {
                thumbY = 0;
            }
            // the bar fades out after the last scroll movement
            int alpha = (int) (100f - (System.currentTimeMillis() - lastMoveTime) / 1000f * 100f);
            if (alpha < 30) {
                alpha = 30;
            }
            g.setAlpha(alpha);
            g.setColor(1345395720);
            g.fillRect(cx + width + 10 + barOffsetX, barY + 20 + barOffsetY, 2, trackLength);
            // Restores full opacity before drawing the thumb, which is itemSize pixels tall.
            g.alpha = 1f;
            g.setColor(1358542432);
            g.fillRect(cx + width + 10 + barOffsetX, thumbY + 20 + barOffsetY, 2, itemSize);
        }
    }

    public void setOffsetAndPaint(Graphics g, int dx, int dy) {
        // The offsets are kept, so later direct paintBar calls use them as well.
        barOffsetX = dx;
        barOffsetY = dy;
        paintBar(g);
    }
}
