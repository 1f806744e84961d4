/*
 * Draws a PvP character costume from part data held by DataCenter, and falls back to a fixed icon
 * when no layer gets drawn. paint chooses the parts: the fixed costume part for the special item
 * or a non-positive cloth ID, otherwise a part resolved from the item template's idChar or the
 * head character. collectPart tries a part group first and then a single template part, and
 * drawVector draws one layer per part, mirroring offsets when align is 3. prefetch runs once
 * behind a static flag, registering 80x80 frames and caching zoomed icons for the fallback icon
 * range.
 */
package valvonix;

import java.util.Vector;

public final class PvpCostumeDraw {
  public static final int NARUTO_ITEM = 1174;
  public static final int NARUTO_IDCHAR = 198;
  public static final int NARUTO_PART = 948;
  public static final int NARUTO_ICON0 = 28500;
  public static final int NARUTO_ICON_LAST = 28526;
  public static final int BODY_W = 48;
  public static final int BODY_H = 80;

  /**
   * The flag is set before any loading starts, so a prefetch that fails partway is not retried.
   */
  private static boolean prefetched;

  private PvpCostumeDraw() {
  }

  // Registers frame info and loads the zoomed costume icons once, so the fallback icons are ready to draw.
  public static void prefetch() {
    if (prefetched) {
      return;
    }
    prefetched = true;
    try {
      // Clamping to at least 1 means a zero or negative zoomLevel still requests an image.
      int zoom = Math.max(1, DataCenter.gI().zoomLevel);
      for (int id = NARUTO_ICON0; id <= NARUTO_ICON_LAST; id++) {
        Short key = new Short((short) id);
        try {
          // One frame object is created per key and shared by both frame maps.
          LangLa_IconFrame bodyFrame = new LangLa_IconFrame((short) -1, (short) 0, (short) 0, (short) 80, (short) 80);
          if (DataCenter.gI().iconFrames != null) {
            DataCenter.gI().iconFrames.put(key, bodyFrame);
          }
          if (DataCenter.gI().altIconFrames != null) {
            DataCenter.gI().altIconFrames.put(key, bodyFrame);
          }
        } catch (Exception ignored) {
        }
        mImage img = null;
        try {
          img = Binary.createZoomPng("iconChar", id, zoom);
        } catch (Exception ignored) {
        }
        // Icons that fail isUsableIcon are not cached, so their key stays absent from the image
        // map.
        if (LangLa_Images.isUsableIcon(img)) {
          LangLa_Images.images.put(key, img);
        }
      }
    } catch (Exception ignored) {
    }
  }

  public static boolean paint(Graphics g, int clothID, int headChar, int x, int y, int align) {
    return paint(g, clothID, headChar, x, y, align, 0);
  }

  public static boolean paint(Graphics g, int clothID, int headChar, int x, int y, int align, int animFrame) {
    Vector vParts = new Vector();
    // A non-positive head uses NARUTO_IDCHAR, and the item template's idChar can still replace it
    // below.
    int idChar = headChar > 0 ? headChar : NARUTO_IDCHAR;

    if (clothID == NARUTO_ITEM || clothID <= 0) {
      collectPart(vParts, NARUTO_PART);
    }

    // This path runs for any other cloth item, or when the fixed costume part added nothing.
    if (vParts.isEmpty()) {
      try {
        if (clothID > 0 && DataCenter.gI().ItemTemplate != null && clothID < DataCenter.gI().ItemTemplate.length
            && DataCenter.gI().ItemTemplate[clothID] != null && DataCenter.gI().ItemTemplate[clothID].idChar > 0) {
          idChar = DataCenter.gI().ItemTemplate[clothID].idChar;
        }
      } catch (Exception ignored) {
      }
      try {
        int partToDraw = LangLa_PartResolver.resolvePartId(idChar, (byte) 0, (byte) 0, (byte) 0, 0, 0);
        collectPart(vParts, partToDraw);
      } catch (Exception ignored) {
      }
    }

    boolean ok = drawVector(g, vParts, x, y, align, animFrame);
    if (!ok) {
      LangLa_Images.drawIcon(g, NARUTO_ICON0, align == 3 ? Utils.flippedTransform((byte) 0) : Utils.transform((byte) 0), x, y, 33);
    }
    // Returns true whether the parts or only the fallback icon were drawn.
    return true;
  }

  private static void collectPart(Vector out, int partIdx) {
    if (partIdx < 0) {
      return;
    }
    try {
      if (DataCenter.gI().partGroups != null && partIdx < DataCenter.gI().partGroups.length
          && DataCenter.gI().partGroups[partIdx] != null) {
        DataCenter.gI().partGroups[partIdx].addParts(out);
        // A group that adds nothing falls through to the single template part below.
        if (!out.isEmpty()) {
          return;
        }
      }
    } catch (Exception ignored) {
    }
    try {
      if (DataCenter.gI().partTemplates != null && partIdx < DataCenter.gI().partTemplates.length
          && DataCenter.gI().partTemplates[partIdx] != null) {
        LangLa_Part part = DataCenter.gI().partTemplates[partIdx].createPart();
        // A template-built part is pinned to its first frame.
        part.frameIndex = 0;
        out.addElement(part);
      }
    } catch (Exception ignored) {
    }
  }

  private static boolean drawVector(Graphics g, Vector vt, int x, int y, int align, int frame) {
    if (vt == null || vt.isEmpty()) {
      return false;
    }
    int painted = 0;
    for (int i = 0; i < vt.size(); i++) {
      Object o = vt.elementAt(i);
      if (!(o instanceof LangLa_Part)) {
        continue;
      }
      LangLa_Part p = (LangLa_Part) o;
      if (p.layers == null || p.layers.length == 0) {
        continue;
      }
      int frameIdx = 0;
      if (frame > 0 && p.layers.length > 1) {
        // Frames past the last layer wrap over indices 1 to length-1 and skip layer 0. With 4
        // layers, frame 3 gives 3 and frame 5 gives 1 + (4 % 3) = 2.
        frameIdx = frame < p.layers.length ? frame : 1 + ((frame - 1) % (p.layers.length - 1));
      }
      LangLa_PartLayer layer = p.layers[frameIdx];
      // A missing layer or one with a zero icon falls back to layer 0, which may itself be empty.
      if (layer == null || (layer.iconId & 0xffff) == 0) {
        layer = p.layers[0];
      }
      if (layer == null) {
        continue;
      }
      int idx = layer.iconId & 0xffff;
      if (idx == 0) {
        continue;
      }
      int dx = layer.dx;
      int dy = layer.dy;
      // For align 3 the transform is flipped and dx is subtracted, which mirrors the part about x.
      LangLa_Images.drawIcon(g, idx, align == 3 ? Utils.flippedTransform(layer.transform) : Utils.transform(layer.transform),
          align == 3 ? x - dx : x + dx, y + dy, 33);
      painted++;
    }
    // A false result lets paint draw its fallback icon instead.
    return painted > 0;
  }
}
