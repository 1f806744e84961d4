/*
 * Loads and draws the images used by the shooting mode. ensure() reads PNGs by searching a list of
 * disk roots and then libGDX file handles; when a file is missing it paints a replacement shape on
 * a Pixmap. It also works out the frame sizes of the sprite sheets. setBgType chooses a layered
 * background, and drawWorldBg paints those layers with parallax against the camera, filling the
 * gaps with colours sampled from the layer edges. Tiles are cached by id, and carveHole cuts
 * elliptical holes into per-object copies that drawTile draws in place of the shared tile. Every
 * blit scales its size by the zoom level from DataCenter.
 */
package valvonix;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Blending;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PvpShootingGfx {
   /**
    * Created when the class loads and returned by gI(). All caches below belong to this instance,
    * so every caller that goes through gI() shares them.
    */
   private static final PvpShootingGfx INSTANCE = new PvpShootingGfx();
   /**
    * Tile images by tile id. They are filled by loadAllKnownTiles, by scanTileDir and lazily by
    * tile(). A missing file is not cached, so tile() searches the disk again on each call for that
    * id.
    */
   private final Map<Integer, mImage> tiles = new HashMap();
   private mImage sky;
   private mImage mtn;
   private mImage cloud;
   private mImage water;
   private mImage dan;
   private mImage bullet;
   private mImage loki;
   private mImage imgKhoi;
   private mImage imgRock1;
   private mImage imgRock2;
   private mImage imgSmokeFx;
   /**
    * Frame height and frame count of the rock2 sheet, which ensureFx treats as a vertical strip.
    * These defaults stay in effect when no sheet loads.
    */
   private int rock2Fh = 8;
   private int rock2N = 1;
   /**
    * Frame width, frame height and frame count of the loki image. ensureFx sets them from the
    * image's shape, and drawLoki uses them to choose the source rectangle of a frame.
    */
   private int lokiFw = 32;
   private int lokiFh = 32;
   private int lokiN = 1;
   /**
    * Frame layout of the khoi sheet, using the same rule as loki but with 27 px frames. drawKhoi
    * and khoiFrames read these values.
    */
   private int khoiFw = 27;
   private int khoiFh = 27;
   private int khoiN = 1;
   /**
    * Set on the first ensureFx call, so the effect file search runs only once even when the files
    * are missing.
    */
   private boolean fxTried;
   private mImage boom;
   private mImage smoke;
   private mImage hole;
   /**
    * Carved tile copies, keyed by objKey(tile id, x, y). Each entry owns its image, which is
    * disposed when carveHole replaces it or when clearCarved runs.
    */
   private final Map<Long, mImage> carved = new HashMap();
   private mImage hpGreen;
   private mImage hpRed;
   /**
    * Set at the end of the first full ensure(). After that, each call only re-enters ensureDust
    * and ensureFx.
    */
   private boolean ready;
   /**
    * True when setBgType found none of the layer files for the chosen id and the sky is a
    * generated gradient.
    */
   public boolean temporaryBg;
   private mImage fireBtn;
   private mImage fireBtnHold;
   private mImage imgShot;
   private mImage imgMove;
   private mImage imgAngle0;
   private mImage imgAngle1;
   private mImage imgAngleIcon;
   private mImage imgBar;
   private mImage imgDanGui;
   private mImage imgFocus;
   private mImage imgHp0;
   private mImage imgHp1;
   private mImage imgHp2;
   private mImage imgBack0;
   private mImage imgBack1;
   private mImage imgBack2;
   private mImage imgMoveFill0;
   private mImage imgMoveFill1;
   private mImage imgMoveFill2;
   private mImage imgPow0;
   private mImage imgPow1;
   private mImage imgPow2;
   /**
    * Dust frames indexed as [side 0..1][stage 0..4]. ensureDust fills them and drawDust reads
    * them.
    */
   private mImage[][] imgDust;
   private mImage aimRay;
   private mImage imgZoom2;
   private mImage imgZoom3;
   private mImage imgPlus;
   private mImage imgMinus;
   /**
    * Anchor values that blitAt passes straight to Graphics.drawRegion for the HUD pieces.
    */
   private static final int ANCHOR_BOTTOM_LEFT = 32;
   private static final int ANCHOR_BOTTOM_RIGHT = 40;
   private static final int ANCHOR_TOP_HCENTER = 1;
   /**
    * Layers of the current background. Index 0 is painted last, so it sits in front. The arrays
    * below run parallel to it with bgN entries, except yb and the two moveX arrays, which have at
    * least five entries so computeYb and paintLayer can index up to 4.
    */
   private mImage[] bgLayers;
   private int[] bgW;
   private int[] bgH;
   /**
    * Screen y of each layer's top edge before the vertical camera shift, as computed by computeYb.
    */
   private int[] yb;
   /**
    * Colour of the first visible pixel found by walking down (colorTop) or up (colorBot) the
    * middle column of each layer. The value is -1 for a layer that did not load, and fillBg skips
    * -1.
    */
   private int[] colorTop;
   private int[] colorBot;
   /**
    * Horizontal parallax divisor per layer. tileStart divides the camera x by twice this value, so
    * larger numbers scroll slower.
    */
   private int[] layerSpeed;
   /**
    * Auto-scroll offset per layer. Only the entries that start non-zero advance, because
    * paintLayer checks for zero before adding moveXSpeed.
    */
   private float[] moveX;
   private float[] moveXSpeed;
   private int bgN;
   /**
    * Screen height and ground line that yb was last computed for. The value -1 forces a recompute,
    * and setBgType uses this after loading new layers.
    */
   private int lastYbSh = -1;
   private int lastYbG = -1;
   /**
    * Colour that fills the whole screen behind the layers. setBgType picks it from SKYCOLOR by
    * background id.
    */
   private int skyRgb = 3576211;
   /**
    * Sky colour per background id. Ids past the end of the table keep the default shown in skyRgb.
    */
   private static final int[] SKYCOLOR = new int[]{1618168, 1938102, 43488, 16316528, 1628316, 3270903, 3576979, 6999725, 14594155, 8562616, 16026508, 1052688, 13952747, 15268088, 1628316, 6269332, 3940431, 3940431};

   public static PvpShootingGfx gI() {
      return INSTANCE;
   }

   /**
    * Current background id. It is -1 until setBgType runs, and drawWorldBg turns -1 or 0 into id 6
    * when no layers are loaded.
    */
   private int bgType = -1;

   /**
    * Lazy loader called at the start of most draw methods. The first call fills the tile cache,
    * builds the generated sprites and loads the HUD PNGs. A PNG field left null makes the matching
    * draw path use its flat-fill or generated fallback. Later calls go through the first branch,
    * which returns quickly once dust is loaded and fxTried is set.
    */
   public void ensure() {
      if (this.ready) {
         this.ensureDust();
         this.ensureFx();
      } else {
         // Known ids are loaded first, so scanTileDir skips them through its containsKey check.
         this.loadAllKnownTiles();
         this.scanTileDir();
         // Generated sprites that the draw methods use when no PNG replaces them.
         this.dan = blob(5, 5, 16777215, 8965375);
         this.bullet = blob(8, 8, 16773792, 14708768);
         this.loki = fire(16, 20);
         this.boom = blob(28, 28, 16769152, 13382400);
         this.smoke = blob(14, 14, 8947848, 4473924);
         this.hole = crater(36, 22);
         this.hpGreen = band(8, 6, 4513109, 2263091);
         this.hpRed = band(8, 6, 15615061, 8921634);
         this.fireBtn = roundBtn(40, 40, 14708768, 10498064);
         this.fireBtnHold = roundBtn(40, 40, 16769152, 13382400);
         this.imgShot = loadPng("gui/shot.png");
         this.imgMove = loadPng("gui/move.png");
         this.imgAngle0 = loadPng("gui/angle0.png");
         this.imgAngle1 = loadPng("gui/angle1.png");
         this.imgAngleIcon = loadPng("gui/angle.png");
         this.imgBar = loadPng("gui/bar.png");
         this.imgDanGui = loadPng("gui/dan.png");
         this.imgFocus = loadPng("gui/focus.png");
         this.imgHp0 = loadPng("gui/lineHP0.png");
         this.imgHp1 = loadPng("gui/lineHP1.png");
         this.imgHp2 = loadPng("gui/lineHP2.png");
         this.imgBack0 = loadPng("gui/lineBack0.png");
         this.imgBack1 = loadPng("gui/lineBack1.png");
         this.imgBack2 = loadPng("gui/lineBack2.png");
         this.imgMoveFill0 = loadPng("gui/lineColor00.png");
         this.imgMoveFill1 = loadPng("gui/lineColor01.png");
         this.imgMoveFill2 = loadPng("gui/lineColor02.png");
         this.imgPow0 = loadPng("gui/lineColor10.png");
         this.imgPow1 = loadPng("gui/lineColor11.png");
         this.imgPow2 = loadPng("gui/lineColor12.png");
         this.imgZoom2 = loadPng("gui/zoom2.png");
         this.imgZoom3 = loadPng("gui/zoom3.png");
         // The zoom buttons fall back to generated round buttons, so drawZoom has an image to
         // draw.
         if (this.imgZoom2 == null) {
            this.imgZoom2 = roundBtn(18, 18, 16769152, 12611616);
         }

         if (this.imgZoom3 == null) {
            this.imgZoom3 = roundBtn(20, 20, 8965375, 2121888);
         }

         this.imgPlus = roundBtn(16, 16, 6741384, 2254387);
         this.imgMinus = roundBtn(16, 16, 15632537, 8921651);
         this.aimRay = blob(3, 3, 16777215, 8965375);
         // These run before ready is set, so an exception thrown here leaves ready false and the
         // next ensure() repeats the whole load.
         this.ensureDust();
         this.ensureFx();
         this.ready = true;
      }
   }

   /**
    * Loads the effect sheets once and derives each frame layout from the sheet's size. A sheet at
    * least two frames tall and not wider than it is tall is read as a vertical strip of
    * fixed-height frames. A sheet at least two frames wide is read as a horizontal strip. Anything
    * smaller is used as a single frame of its own size.
    */
   private void ensureFx() {
      if (!this.fxTried) {
         this.fxTried = true;
         if (this.imgKhoi == null) {
            this.imgKhoi = loadPng("fx/khoi.png");
         }

         // The khoi sheet is searched under fx first and then under eff. The loki sheet below uses
         // the same order.
         if (this.imgKhoi == null) {
            this.imgKhoi = loadPng("eff/khoi.png");
         }

         if (this.imgRock1 == null) {
            this.imgRock1 = loadPng("fx/rock1.png");
         }

         if (this.imgRock2 == null) {
            this.imgRock2 = loadPng("fx/rock2.png");
         }

         if (this.imgSmokeFx == null) {
            this.imgSmokeFx = loadPng("fx/smoke.png");
         }

         // Rock2 is cut into about four frames that are each at least 6 px tall. A 40 px sheet
         // gives rock2Fh 10 and rock2N 4. A 16 px sheet gives max(6, 4) = 6 and 16 / 6 = 2 frames,
         // and the leftover rows are never drawn.
         if (this.imgRock2 != null && this.imgRock2.height >= 16) {
            this.rock2Fh = Math.max(6, this.imgRock2.height / 4);
            this.rock2N = Math.max(1, this.imgRock2.height / this.rock2Fh);
         }

         mImage sheet = loadPng("fx/loki.png");
         if (sheet == null) {
            sheet = loadPng("eff/loki.png");
         }

         // A loaded sheet replaces the generated fire sprite. Without one, the 16x20 fire image
         // stays and falls into the single-frame branch below, giving a 16x20 frame and lokiN 1.
         if (sheet != null) {
            this.loki = sheet;
         }

         if (this.loki != null) {
            // Example: a 32x128 sheet gives 32x32 frames and lokiN 4. A 160x32 sheet takes the
            // second branch and gives lokiN 160 / 32 = 5.
            if (this.loki.height >= 64 && this.loki.height >= this.loki.width) {
               this.lokiFw = Math.min(32, this.loki.width);
               this.lokiFh = 32;
               this.lokiN = Math.max(1, this.loki.height / this.lokiFh);
            } else if (this.loki.width >= 64) {
               this.lokiFw = 32;
               this.lokiFh = Math.min(32, this.loki.height);
               this.lokiN = Math.max(1, this.loki.width / this.lokiFw);
            } else {
               this.lokiFw = this.loki.width;
               this.lokiFh = this.loki.height;
               this.lokiN = 1;
            }
         }

         if (this.imgKhoi != null) {
            // Example: a 27x162 sheet gives 27x27 frames and khoiN 6. A 40x40 sheet is shorter
            // than 54 px and narrower than 54 px, so it becomes one 40x40 frame.
            if (this.imgKhoi.height >= 54 && this.imgKhoi.height >= this.imgKhoi.width) {
               this.khoiFw = Math.min(27, this.imgKhoi.width);
               this.khoiFh = 27;
               this.khoiN = Math.max(1, this.imgKhoi.height / this.khoiFh);
            } else if (this.imgKhoi.width >= 54) {
               this.khoiFw = 27;
               this.khoiFh = Math.min(27, this.imgKhoi.height);
               this.khoiN = Math.max(1, this.imgKhoi.width / this.khoiFw);
            } else {
               this.khoiFw = this.imgKhoi.width;
               this.khoiFh = this.imgKhoi.height;
               this.khoiN = 1;
            }
         }

      }
   }

   /**
    * Disposes and removes every carved copy. Later drawTile calls then fall back to the shared
    * tile images, which are kept.
    */
   public void clearCarved() {
      for (mImage img : this.carved.values()) {
         img.dispose();
      }
      this.carved.clear();
   }

   /**
    * Rebuilds the whole dust table whenever slot [0][0] is empty. Each slot takes
    * fx/d<side><stage>.png, or a generated blob when that file is missing.
    */
   private void ensureDust() {
      if (this.imgDust == null || !this.dustLoaded()) {
         this.imgDust = new mImage[2][5];

         for(int v = 0; v < 2; ++v) {
            for(int i = 0; i < 5; ++i) {
               mImage g = loadPng("fx/d" + v + i + ".png");
               if (g == null) {
                  // The generated blob grows and fades with the stage. Stage 0 is 6x4 at alpha
                  // 0.55, and stage 4 is 10x6 at alpha 0.55 - 0.32 = 0.23.
                  g = dustBlob(6 + i, 4 + i / 2, 0.55F - (float)i * 0.08F);
               }

               this.imgDust[v][i] = g;
            }
         }

      }
   }

   private boolean dustLoaded() {
      return this.imgDust != null && this.imgDust[0] != null && this.imgDust[0][0] != null;
   }

   /**
    * Paints a soft two-tone dot. It first clears the image to transparent with blending off, so
    * the clear replaces the pixels. It then paints an outer circle and a smaller highlight offset
    * up and to the left with SourceOver. Sizes under 4 are raised to 4, and the alphas are floored
    * at 0.15 and 0.1 so the late stages stay visible.
    */
   private static mImage dustBlob(int w, int h, float alpha) {
      w = Math.max(4, w);
      h = Math.max(4, h);
      mImage img = mImage.createBlank(w, h);
      Pixmap px = img.pixmap;
      px.setBlending(Blending.None);
      px.setColor(0.0F, 0.0F, 0.0F, 0.0F);
      px.fill();
      px.setBlending(Blending.SourceOver);
      px.setColor(0.75F, 0.72F, 0.62F, Math.max(0.15F, alpha));
      px.fillCircle(img.width / 2, img.height / 2, Math.min(img.width, img.height) / 2 - 1);
      px.setColor(0.92F, 0.9F, 0.82F, Math.max(0.1F, alpha * 0.7F));
      px.fillCircle(img.width / 2 - 1, img.height / 2 - 1, Math.max(1, Math.min(img.width, img.height) / 4));
      return img;
   }

   /**
    * The world id is not read. Only the decoration id chooses the background.
    */
   public void setWorldBg(int worldId, int decoId) {
      this.setBgType(decoId);
   }

   /**
    * Negative ids become 6. Asking again for the current id does nothing once its layers exist.
    * Otherwise the old layers are disposed, every per-layer array is reallocated, and the files
    * bg/<id>_<i>.png are loaded for i from 0 to bgN - 1.
    */
   public void setBgType(int bgid) {
      if (bgid < 0) {
         bgid = 6;
      }

      if (this.bgType == bgid && this.bgLayers != null && this.bgN > 0) {
         return;
      }

      // The last background's layers are not drawn again.
      if (this.bgLayers != null) {
         for (mImage layer : this.bgLayers) {
            if (layer != null) {
               layer.dispose();
            }
         }
      }

      this.bgType = bgid;
      // bgid is never negative at this point, so only the upper bound of the check can send it to
      // the default colour.
      this.skyRgb = bgid >= 0 && bgid < SKYCOLOR.length ? SKYCOLOR[bgid] : 3576211;
      this.bgN = nBgFor(bgid);
      this.bgLayers = new mImage[this.bgN];
      this.bgW = new int[this.bgN];
      this.bgH = new int[this.bgN];
      this.yb = new int[Math.max(5, this.bgN)];
      this.colorTop = new int[this.bgN];
      this.colorBot = new int[this.bgN];
      // Id 0 gets four speeds and every other id gets five. paintLayer uses speed 1 for an index
      // past the end of this array.
      this.layerSpeed = bgid == 0 ? new int[]{1, 3, 5, 7} : new int[]{1, 2, 3, 7, 8};
      this.moveX = new float[5];
      this.moveXSpeed = new float[5];
      // Only layer 0 of id 6 and layer 2 of id 2 auto-scroll. The starting value 1 is what makes
      // paintLayer treat the entry as active.
      if (bgid == 6) {
         this.moveX[0] = 1.0F;
         this.moveXSpeed[0] = 1.0F;
      } else if (bgid == 2) {
         this.moveX[2] = 1.0F;
         this.moveXSpeed[2] = 2.0F;
      }

      mImage backSky = null;
      int ok = 0;

      for(int i = 0; i < this.bgN; ++i) {
         mImage g = loadPng("bg/" + bgid + "_" + i + ".png");
         this.bgLayers[i] = g;
         // -1 means no sampled colour. It stays -1 for layers whose file did not load.
         this.colorTop[i] = -1;
         this.colorBot[i] = -1;
         if (g != null) {
            ++ok;
            this.bgW[i] = Math.max(1, g.width);
            this.bgH[i] = Math.max(1, g.height);
            this.colorTop[i] = sampleEdge(g, true, this.skyRgb);
            this.colorBot[i] = sampleEdge(g, false, this.skyRgb);
         }
      }

      this.temporaryBg = ok == 0;
      if (ok > 0) {
         // The sky is the last layer, or else the highest-indexed layer that loaded. When no layer
         // loaded, it is a 64x64 gradient that starts from skyRgb.
         backSky = this.bgLayers[this.bgN - 1];
         if (backSky == null) {
            for(int i = this.bgN - 1; i >= 0; --i) {
               if (this.bgLayers[i] != null) {
                  backSky = this.bgLayers[i];
                  break;
               }
            }
         }
      } else {
         backSky = band(64, 64, this.skyRgb, 12117247);
      }

      this.sky = backSky;
      // Forces computeYb to recompute with the new layer heights on the next draw.
      this.lastYbSh = -1;
   }

   /**
    * Cached lookup that loads tiles/<id>.png on a cache miss. It returns null when no root has the
    * file and the id was not preloaded by loadAllKnownTiles.
    */
   public mImage tile(int id) {
      this.ensure();
      mImage g = this.tiles.get(id);
      if (g != null) {
         return g;
      } else {
         g = loadPng("tiles/" + id + ".png");
         if (g != null) {
            this.tiles.put(id, g);
         }

         return g;
      }
   }

   /**
    * Lists several tile folders and preloads each PNG whose name, without the extension, parses as
    * an integer id. Names that fail to parse are dropped by the empty catch. The image itself is
    * loaded through loadPng, which searches its own roots rather than the folder where the name
    * was found.
    */
   private void scanTileDir() {
      String base = "C:/Users/player/Desktop/Làng lá băng/";
      String[] roots = new String[]{"pvpshooting/tiles", base + "srcClientdetu/srcClientdetu/pvpshooting/tiles", base + "LangLaNam/LangLaNam/data/pvpshooting/tiles", System.getProperty("user.home") + "/srcClientdetu-out/pvpshooting/tiles"};

      for(int r = 0; r < roots.length; ++r) {
         File d = new File(roots[r]);
         File[] files = d.isDirectory() ? d.listFiles() : null;
         if (files != null) {
            for(int i = 0; i < files.length; ++i) {
               String n = files[i].getName();
               if (n.endsWith(".png")) {
                  try {
                     int id = Integer.parseInt(n.substring(0, n.length() - 4));
                     if (!this.tiles.containsKey(id)) {
                        mImage g = loadPng("tiles/" + id + ".png");
                        if (g != null) {
                           this.tiles.put(id, g);
                        }
                     }
                  } catch (Exception e) {
                  }
               }
            }
         }
      }

   }

   /**
    * Preloads a fixed id list. Ids without a file get the generated tile of makeTile.
    */
   private void loadAllKnownTiles() {
      // makeTile has a specific case for each id in this list, so a listed id whose PNG is missing
      // gets a matching generated image rather than the default one.
      int[] known = new int[]{6, 9, 10, 11, 12, 18, 28, 29, 30, 47, 48, 49, 53, 80, 98, 103, 117, 153, 155};

      for(int i = 0; i < known.length; ++i) {
         mImage g = loadPng("tiles/" + known[i] + ".png");
         if (g == null) {
            g = this.makeTile(known[i]);
         }

         if (g != null) {
            this.tiles.put(known[i], g);
         }
      }

   }

   /**
    * Tries each disk root in order and returns the first file larger than 8 bytes that decodes to
    * an image bigger than 1x1. A read or decode error moves on to the next root. If no root works,
    * it tries libGDX local storage and then internal storage under pvpshooting/. It returns null
    * when Gdx.files is absent, nothing matches, or an exception occurs.
    */
   private static mImage loadPng(String rel) {
      String userDir = System.getProperty("user.dir", ".");
      String base = "C:/Users/player/Desktop/Làng lá băng/";
      String[] roots = new String[]{"pvpshooting/", userDir + "/pvpshooting/", userDir + "/out/pvpshooting/", base + "srcClientdetu/srcClientdetu/pvpshooting/", base + "LangLaNam/LangLaNam/data/pvpshooting/", System.getProperty("user.home") + "/srcClientdetu-out/pvpshooting/", System.getProperty("user.home") + "/Desktop/Làng lá băng/BUILDTEST/out/pvpshooting/", System.getProperty("user.home") + "/Desktop/Làng lá băng/BUILDTEST/pvpshooting/"};

      for(int r = 0; r < roots.length; ++r) {
         try {
            File f = new File(roots[r] + rel);
            if (f.isFile() && f.length() > 8L) {
               byte[] b = Files.readAllBytes(f.toPath());
               mImage g = mImage.createFromBytes(b, 0, 0);
               if (g != null && g.width > 1 && g.height > 1) {
                  return g;
               }
            }
         } catch (Exception e) {
         }
      }

      try {
         // Gdx.files stays null until a libGDX backend has set it up, so this check keeps loading
         // possible outside a running application.
         if (Gdx.files == null) {
            return null;
         } else {
            FileHandle h = Gdx.files.local("pvpshooting/" + rel);
            mImage g;
            if (h != null && h.exists()) {
               g = mImage.createFromBytes(h.readBytes(), 0, 0);
               if (g != null && g.width > 1 && g.height > 1) {
                  return g;
               }
            }

            h = Gdx.files.internal("pvpshooting/" + rel);
            if (h != null && h.exists()) {
               g = mImage.createFromBytes(h.readBytes(), 0, 0);
               return (g == null || g.width <= 1 || g.height <= 1) ? null : g;
            } else {
               return null;
            }
         }
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * Zoom factor from DataCenter, raised to at least 1 so a scaled size never collapses to zero.
    */
   private static int zoomScale() {
      return Math.max(1, DataCenter.gI().zoomLevel);
   }

   public static void blit(Graphics g, mImage img, int x, int y) {
      blitAt(g, img, x, y, 0, 0);
   }

   /**
    * Draws the whole image scaled by the zoom factor and passes trans and anchor to drawRegion
    * unchanged. For example, a 10x8 image at zoom 2 covers 20x16 on screen.
    */
   public static void blitAt(Graphics g, mImage img, int x, int y, int trans, int anchor) {
      if (img != null) {
         int z = zoomScale();
         g.drawRegion(img, 0, 0, img.width, img.height, trans, x, y, img.width * z, img.height * z, anchor);
      }
   }

   /**
    * Draws a source rectangle scaled by the zoom factor. A non-positive width or height draws
    * nothing.
    */
   public static void blitRegion(Graphics g, mImage img, int sx, int sy, int sw, int sh, int dx, int dy) {
      if (img != null && sw > 0 && sh > 0) {
         int z = zoomScale();
         g.drawRegion(img, sx, sy, sw, sh, 0, dx, dy, sw * z, sh * z, 0);
      }
   }

   /**
    * Stretches the whole image to w by h and then applies the zoom factor, so w and h are given in
    * unzoomed units.
    */
   public static void blitSize(Graphics g, mImage img, int x, int y, int w, int h) {
      if (img != null && w > 0 && h > 0) {
         int z = zoomScale();
         g.drawRegion(img, 0, 0, img.width, img.height, 0, x, y, w * z, h * z, 0);
      }
   }

   /**
    * Same drawing as blitRegion, but it sets skipSrcZoom on the Graphics for this one call and
    * restores the earlier value afterwards, so the caller's setting is kept. The sprite-sheet
    * frame draws use this method.
    */
   public static void blitFrame(Graphics g, mImage img, int sx, int sy, int sw, int sh, int dx, int dy) {
      if (img != null && sw > 0 && sh > 0) {
         boolean prev = g.skipSrcZoom;
         g.skipSrcZoom = true;
         int z = zoomScale();
         g.drawRegion(img, sx, sy, sw, sh, 0, dx, dy, sw * z, sh * z, 0);
         g.skipSrcZoom = prev;
      }
   }

   /**
    * Fills the screen with skyRgb and then paints the layers from back to front. In each
    * paintLayer call, the second argument is the 1-based layer and the third is the shift applied
    * to camY (camY >> shift). worldW and worldH are not read.
    */
   public void drawWorldBg(Graphics g, int camX, int camY, int worldW, int worldH, int sw, int sh) {
      this.ensure();
      if (this.bgLayers == null || this.bgN <= 0) {
         // Loads a background on the first draw when setBgType has not run yet.
         this.setBgType(this.bgType <= 0 ? 6 : this.bgType);
      }

      fillBg(g, this.skyRgb, 0, 0, sw, sh, sw, sh);
      if (this.bgLayers != null && this.bgN > 0) {
         this.computeYb(sw, sh);
         // Each case draws from the farthest layer index down to 1. Ids other than 1, 2, 7 and 11
         // use the five-layer default. For an id with only four layers, paintLayer skips the
         // default's layer 5 because its index is past the array.
         switch(this.bgType) {
         case 1:
            paintLayer(g, 4, 6, -1, -1, sw, sh, camX, camY);
            // Id 1 fills its colour bands itself rather than passing colours to paintLayer. This
            // band starts at the bottom of layer index 3, is 200 px tall and shifts by camY >> 6.
            fillArmy(g, this.colorAt(this.colorBot, 3), 0, this.ybAt(3) + this.hAt(3), sw, 200, 6, false, camY, sw, sh);
            paintLayer(g, 3, 3, -1, -1, sw, sh, camX, camY);
            // Grow-mode band above layer index 2 that reaches up toward the top of the screen as
            // the camera moves away from 0.
            fillArmy(g, this.colorAt(this.colorTop, 2), 0, -(camY >> 3), sw, this.ybAt(2), 3, true, camY, sw, sh);
            fillArmy(g, this.colorAt(this.colorBot, 2), 0, this.ybAt(2) + this.hAt(2), sw, 200, 3, false, camY, sw, sh);
            paintLayer(g, 2, 2, -1, -1, sw, sh, camX, camY);
            paintLayer(g, 1, 1, -1, this.colorAt(this.colorBot, 0), sw, sh, camX, camY);
            break;
         case 2:
            paintLayer(g, 5, 20, this.colorAt(this.colorTop, 4), this.colorAt(this.colorBot, 4), sw, sh, camX, camY);
            paintLayer(g, 4, 16, -1, this.colorAt(this.colorTop, 2), sw, sh, camX, camY);
            paintLayer(g, 3, 10, -1, this.colorAt(this.colorBot, 2), sw, sh, camX, camY);
            paintLayer(g, 2, 4, -1, this.colorAt(this.colorBot, 1), sw, sh, camX, camY);
            paintLayer(g, 1, 2, -1, this.colorAt(this.colorBot, 0), sw, sh, camX, camY);
            break;
         case 7:
            paintLayer(g, 4, 12, this.colorAt(this.colorTop, 3), this.colorAt(this.colorBot, 3), sw, sh, camX, camY);
            paintLayer(g, 3, 10, -1, this.colorAt(this.colorBot, 2), sw, sh, camX, camY);
            paintLayer(g, 2, 8, -1, this.colorAt(this.colorBot, 1), sw, sh, camX, camY);
            paintLayer(g, 1, 6, -1, this.colorAt(this.colorBot, 0), sw, sh, camX, camY);
            break;
         case 11:
            paintLayer(g, 4, 6, this.colorAt(this.colorTop, 3), this.colorAt(this.colorBot, 3), sw, sh, camX, camY);
            paintLayer(g, 3, 5, -1, this.colorAt(this.colorBot, 2), sw, sh, camX, camY);
            paintLayer(g, 2, 4, -1, this.colorAt(this.colorBot, 1), sw, sh, camX, camY);
            paintLayer(g, 1, 3, -1, this.colorAt(this.colorBot, 0), sw, sh, camX, camY);
            break;
         default:
            paintLayer(g, 5, 10, this.colorAt(this.colorTop, 4), this.colorAt(this.colorBot, 4), sw, sh, camX, camY);
            paintLayer(g, 4, 7, -1, this.colorAt(this.colorBot, 3), sw, sh, camX, camY);
            paintLayer(g, 3, 4, -1, this.colorAt(this.colorBot, 2), sw, sh, camX, camY);
            paintLayer(g, 2, 3, -1, this.colorAt(this.colorBot, 1), sw, sh, camX, camY);
            paintLayer(g, 1, 2, -1, this.colorAt(this.colorBot, 0), sw, sh, camX, camY);
         }

      }
   }

   public void drawFireButton(Graphics g, int fx, int fy, int ox, int oy, boolean pressed, int power) {
      this.drawFireButton(g, fx, fy, ox, oy, pressed, power, 0, 0, 0);
   }

   /**
    * Uses hudX and hudY as the shot button position when they are positive, and fx+ox and fy+oy
    * otherwise. It then draws the full touch HUD with a full move bar, angle 45 and no highlighted
    * arrow (-1).
    */
   public void drawFireButton(Graphics g, int fx, int fy, int ox, int oy, boolean pressed, int power, int powerMark, int hudX, int hudY) {
      int shotX = hudX > 0 ? hudX : fx + ox;
      int shotY = hudY > 0 ? hudY : fy + oy;
      int moveLeft = 180;
      int moveMax = 180;
      int angle = 45;
      int mode = -1;
      this.drawArmyTouchHud(g, shotX, shotY, pressed, power, powerMark, moveLeft, moveMax, angle, mode);
   }

   /**
    * Draws the bottom HUD: a tiled bar strip, the move pad at the left edge, the shot button
    * anchored bottom-right at cx, two angle buttons around cx/2, and then the power bar. Each
    * missing PNG is replaced by flat fills and text. The arrow value highlights a control: 1 and 2
    * the two move halves, 12 and 13 the left and right angle buttons.
    */
   public void drawArmyTouchHud(Graphics g, int cx, int by, boolean shoot, int power, int powerMark, int moveLeft, int moveMax, int angle, int arrow) {
      this.ensure();
      if (this.imgBar != null) {
         // Tiles the bar from x 0 to past cx + 33. The step is at least 8, which keeps the loop
         // short even for a 1 px wide image.
         for(int x = 0; x < cx + 33; x += Math.max(8, this.imgBar.width)) {
            blit(g, this.imgBar, x, by - 17);
         }
      }

      if (this.imgMove != null) {
         blitAt(g, this.imgMove, 0, by, 0, ANCHOR_BOTTOM_LEFT);
      } else {
         WoodAssets.fill(g, 0, by - 34, 35, 34, arrow == 1 ? 3824266 : 2372682, 90);
         WoodAssets.fill(g, 35, by - 34, 35, 34, arrow == 2 ? 3824266 : 2372682, 90);
         mFont.drawString(g, "<", 17, by - 26, 2, -1);
         mFont.drawString(g, ">", 52, by - 26, 2, -1);
      }

      if (this.imgShot != null) {
         blitAt(g, this.imgShot, cx, by, 0, ANCHOR_BOTTOM_RIGHT);
         // The focus overlay appears only while shooting and only when the shot PNG exists. The
         // fallback button shows the pressed state with fireBtnHold instead.
         if (shoot && this.imgFocus != null) {
            blitAt(g, this.imgFocus, cx - 19, by - 17, 0, ANCHOR_TOP_HCENTER);
         }
      } else {
         blit(g, shoot ? this.fireBtnHold : this.fireBtn, cx - 40, by - 34);
         mFont.drawString(g, shoot ? "GIỮ" : "BẮN", cx - 20, by - 24, 2, -1);
      }

      int dx = cx / 2;
      int ax = dx - 30;
      // The pressed angle button is drawn 2 px higher and uses imgAngle1 when that image exists.
      int ay = arrow == 12 ? by - 46 : by - 44;
      mImage angL = arrow == 12 && this.imgAngle1 != null ? this.imgAngle1 : this.imgAngle0;
      if (angL != null) {
         blit(g, angL, ax, ay);
      } else {
         WoodAssets.fill(g, ax, by - 46, 33, 33, 2767386, 95);
         mFont.drawString(g, "+", ax + 16, by - 36, 2, -1);
      }

      int ax2 = dx + 30;
      int ay2 = arrow == 13 ? by - 46 : by - 44;
      mImage angR = arrow == 13 && this.imgAngle1 != null ? this.imgAngle1 : this.imgAngle0;
      if (angR != null) {
         // The right angle button reuses the left image with transform 180 passed to drawRegion.
         blitAt(g, angR, ax2, ay2, 180, 0);
      } else {
         WoodAssets.fill(g, ax2, by - 46, 33, 33, 2767386, 95);
         mFont.drawString(g, "-", ax2 + 16, by - 36, 2, -1);
      }

      this.drawArmyPowerBar(g, cx, by, power, powerMark, moveLeft, moveMax, angle);
   }

   public void drawArmyPowerBar(Graphics g, int cx, int by, int power, int powerMark) {
      this.drawArmyPowerBar(g, cx, by, power, powerMark, 180, 180, 45);
   }

   /**
    * Lays out two bars around an angle readout: the move bar on the left and the power bar on the
    * right, each barW wide. Example with cx 400: barW = 230 >> 1 = 115, angleX = 70 + 145 = 215,
    * the move bar starts at 85 and the power bar at 230.
    */
   public void drawArmyPowerBar(Graphics g, int cx, int by, int power, int powerMark, int moveLeft, int moveMax, int angle) {
      int barW = cx - 170 >> 1;
      if (barW < 30) {
         barW = 30;
      }

      int angleX = 70 + (cx - 110 >> 1);
      // rowY is 20 px above by, and the bars sit 8 px below rowY, that is 12 px above by.
      int rowY = by - 25 + 5;
      int moveBarX = angleX - 15 - barW;
      int powerBarX = angleX + 15;
      int barY = rowY + 8;
      if (this.imgBack0 != null && this.imgBack1 != null && this.imgBack2 != null) {
         paintOngMau(g, this.imgBack0, this.imgBack1, this.imgBack2, moveBarX, barY, barW);
         paintOngMau(g, this.imgBack0, this.imgBack1, this.imgBack2, powerBarX, barY, barW);
      } else {
         fillBg(g, 1713200, moveBarX, barY, barW, 8, cx, by);
         fillBg(g, 1713200, powerBarX, barY, barW, 8, cx, by);
      }

      // The move fill is proportional to moveLeft/moveMax, and a moveMax of 0 or less gives no
      // fill. For example, 90 of 180 on a 115 px bar fills 57 px.
      int moveFillW = moveMax <= 0 ? 0 : moveLeft * barW / moveMax;
      if (moveFillW > 0 && this.imgMoveFill0 != null) {
         paintOngMauPercent(g, this.imgMoveFill0, this.imgMoveFill1, this.imgMoveFill2, moveBarX, barY, barW, moveFillW);
      }

      // Power is clamped to 0..30 and scaled to the bar width. Power 15 on a 115 px bar gives 15 *
      // 115 / 30 = 57.5, truncated to 57 px.
      int clampedPower = Math.max(0, Math.min(30, power));
      int powerFillW = (int)((float)clampedPower * barW / 30.0F);
      if (powerFillW > 0 && this.imgPow0 != null) {
         paintOngMauPercent(g, this.imgPow0, this.imgPow1, this.imgPow2, powerBarX, barY, barW, powerFillW);
      } else if (powerFillW > 0) {
         fillBg(g, 15249456, powerBarX, barY, powerFillW, 8, cx, by);
      }

      // A 2 px marker at powerMark on the same 0..30 scale. A value of 0 or less hides it.
      if (powerMark > 0) {
         fillBg(g, 16485375, powerBarX + powerMark * barW / 30, barY, 2, 8, cx, by);
      }

      if (this.imgAngleIcon != null) {
         blitAt(g, this.imgAngleIcon, angleX, rowY + 3, 0, ANCHOR_TOP_HCENTER);
      }

      // Angles of 90 and above are folded back, so 120 shows 60. For inputs in 0..180 the readout
      // stays within 0..90.
      int disp = angle < 90 ? angle : 180 - angle;
      mFont.drawString(g, String.valueOf(disp), angleX + 1, rowY + 3, 2, -256);
   }

   /**
    * Draws a bar frame of the given width. It places 15 px middle pieces from x+15 while they end
    * before the last 30 px, then a partial piece of width % 15 just before the end cap, then the
    * start cap at x and the end cap at width-15, with the caps on top. Example width 115: pieces
    * at 15, 30, 45, 60 and 75, a 10 px piece at 90, and the end cap at 100.
    */
   private void paintOngMau(Graphics g, mImage start, mImage mid, mImage endImg, int x, int y, int width) {
      int midW = 15;
      int midH = mid != null ? Math.min(8, mid.height) : 8;

      int tx;
      for(tx = midW; tx <= width - 30; tx += midW) {
         blitRegion(g, mid, 0, 0, Math.min(midW, mid.width), midH, x + tx, y);
      }

      // tx is reused here as the width of the remainder piece.
      tx = width % midW;
      if (tx > 0 && mid != null) {
         blitRegion(g, mid, 0, 0, tx, midH, x + width - midW - tx, y);
      }

      if (start != null) {
         blit(g, start, x, y);
      }

      if (endImg != null) {
         blit(g, endImg, x + width - midW, y);
      }

   }

   /**
    * Same layout as paintOngMau, cut off at fillW. Each piece is drawn only if it starts before
    * fillW, and it is trimmed to the part that remains. Example, fill 57 of 115: the start cap
    * covers 0..15 and the pieces at 15, 30 and 45 are drawn, the last one trimmed to 12 px. The
    * rows are fixed at 7.
    */
   private void paintOngMauPercent(Graphics g, mImage start, mImage mid, mImage endImg, int x, int y, int width, int fillW) {
      if (fillW > 0) {
         int sH = 7;
         int tx = 0;

         for(int seg = 15; seg <= width - 30; seg += 15) {
            tx += 15;
            if (tx < fillW) {
               blitRegion(g, mid, 0, 0, fillW - tx <= 15 ? fillW - tx : 15, sH, x + tx, y);
            }
         }

         int rest = width % 15;
         if (rest > 0) {
            int restX = width - 15 - rest;
            if (restX < fillW) {
               blitRegion(g, mid, 0, 0, fillW - restX <= rest ? fillW - restX : rest, sH, x + restX, y);
            }
         }

         int startX = 0;
         if (startX < fillW) {
            blitRegion(g, start, 0, 0, fillW - startX <= 15 ? fillW - startX : 15, sH, x + startX, y);
         }

         int endX = width - 15;
         if (endX < fillW) {
            blitRegion(g, endImg, 0, 0, fillW - endX <= 15 ? fillW - endX : 15, sH, x + endX, y);
         }

      }
   }

   /**
    * Draws a 27 px HP frame 60 px above headY, a fill scaled to ratio, the HP text centred over
    * the frame, the name below and an optional damage value above. When nameCol is exactly -65536,
    * the second fill image is used, or hpRed if that image is missing.
    */
   public void drawHeadHp(Graphics g, int cx, int headY, String hpText, float ratio, String name, int nameCol, int dmgVal, boolean showDmg) {
      this.ensure();
      int x = cx - 16;
      int y = headY - 60;
      if (this.imgHp0 != null) {
         blit(g, this.imgHp0, x, y);
      } else {
         WoodAssets.fill(g, x, y, 27, 10, 2236962, 100);
      }

      ratio = Math.max(0.0F, Math.min(1.0F, ratio));
      int k = 25;
      // ratio is mapped to 0..25 steps and then to 0..27 px. For example, 0.5 rounds to 13 steps,
      // and 13 * 27 / 25 = 14 px. Any positive ratio shows at least 2 px, and only a ratio of 0 or
      // less hides the fill.
      int ww = Math.max(0, Math.min(k, Math.round(ratio * (float)k))) * 27 / 25;
      if (ww <= 1) {
         ww = 2;
      }

      if (ratio <= 0.0F) {
         ww = 0;
      }

      mImage hp = nameCol == -65536 ? this.imgHp2 : this.imgHp1;
      if (hp == null) {
         hp = nameCol == -65536 ? this.hpRed : this.hpGreen;
      }

      if (ww > 0 && hp != null) {
         int hh = Math.min(10, hp.height);
         blitRegion(g, hp, 0, 0, Math.min(ww, hp.width), hh, x, y);
      }

      // A null or empty hpText is shown as "0".
      mFont.drawString(g, hpText != null && hpText.length() != 0 ? hpText : "0", x + 27 / 2, y - 1, 2, -256);
      if (name != null && name.length() > 0) {
         mFont.drawString(g, name, cx, headY - 48, 2, nameCol);
      }

      if (showDmg && dmgVal != 0) {
         // Positive values get a plus sign and one colour, and negative values the other colour.
         // Zero is not drawn.
         String val = (dmgVal > 0 ? "+" : "") + dmgVal;
         mFont.drawString(g, val, cx, headY - 79, 2, dmgVal > 0 ? -16711936 : -65536);
      }

   }

   /**
    * Delegates with camY 0, so there is no vertical parallax. sw and sh are also passed for the
    * world size arguments, which are not read.
    */
   public void drawSky(Graphics g, int camX, int sw, int sh) {
      this.drawWorldBg(g, camX, 0, sw, sh, sw, sh);
   }

   public void drawWater(Graphics g, int worldW, int wy, int swid, int seaLevel, int camX) {
   }

   /**
    * Stretches the generated green or red band to frac of pw. At least 1 px is drawn even when
    * frac is 0.
    */
   public void drawHp(Graphics g, int x, int y, int pw, int ph, float frac, boolean green) {
      this.ensure();
      frac = Math.max(0.0F, Math.min(1.0F, frac));
      mImage im = green ? this.hpGreen : this.hpRed;
      blitSize(g, im, x, y, Math.max(1, (int)((float)pw * frac)), ph);
   }

   public void drawTile(Graphics g, int tileId, int tx, int ty) {
      this.drawTile(g, tileId, tx, ty, Integer.MIN_VALUE, Integer.MIN_VALUE);
   }

   /**
    * When objX is given, a carved copy for this tile id and position is drawn in place of the
    * shared tile. Integer.MIN_VALUE means no position, which is what the four-argument overload
    * passes.
    */
   public void drawTile(Graphics g, int tileId, int tx, int ty, int objX, int objY) {
      mImage im = null;
      if (objX != Integer.MIN_VALUE) {
         im = this.carved.get(objKey(tileId, objX, objY));
      }

      if (im == null) {
         im = this.tile(tileId);
      }

      if (im != null) {
         blit(g, im, tx, ty);
      }

   }

   /**
    * Cuts an ellipse into each object whose box the ellipse's bounding box overlaps. The
    * horizontal radius is ratio, and the vertical radius is ratio scaled by CRATER_RY/CRATER_RX,
    * at least 8. Each objs entry is {tile id, x, y} in world coordinates. The cut starts from the
    * existing carved copy when there is one, so repeated hits add up. A ratio under 4 or a null
    * list does nothing.
    */
   public void carveHole(List<int[]> objs, int ax, int ay, int ratio) {
      if (objs != null && ratio >= 4) {
         int a = ratio;
         // If CRATER_RY were half of CRATER_RX, a ratio of 20 would give b = max(8, 10) = 10.
         int b = Math.max(8, ratio * PvpShootingTuning.CRATER_RY / Math.max(1, PvpShootingTuning.CRATER_RX));
         int a2 = a * a;
         int b2 = b * b;

         for(int n = 0; n < objs.size(); ++n) {
            int[] o = objs.get(n);
            mImage base = this.carved.get(objKey(o[0], o[1], o[2]));
            if (base == null) {
               base = this.tile(o[0]);
            }

            if (base != null && base.pixmap != null) {
               int wid = base.width;
               int hei = base.height;
               // Bounding-box test that skips objects the ellipse cannot reach.
               if (ax + a >= o[1] && ax - a <= o[1] + wid && ay + b >= o[2] && ay - b <= o[2] + hei) {
                  mImage img = cloneImg(base);
                  if (img != null && img.pixmap != null) {
                     Pixmap px = img.pixmap;
                     // With blending off, drawPixel writes the value 0 directly, so each cleared
                     // pixel becomes fully transparent instead of being blended over.
                     px.setBlending(Blending.None);

                     // clear every pixel inside the ellipse with radii a and b around (ax, ay)
                     for(int py = 0; py < hei; ++py) {
                        int wy = o[2] + py;
                        int dy = wy - ay;

                        for(int px2 = 0; px2 < wid; ++px2) {
                           int wx = o[1] + px2;
                           int dx = wx - ax;
                           // Integer form of dx²/a² + dy²/b² <= 1, multiplied through by a²b² to
                           // avoid division. Pixels on the edge are cleared as well. With a 20 and
                           // b 10, a pixel at dx 20, dy 0 gives exactly 40000 and is cleared,
                           // while dx 15, dy 7 gives 22500 + 19600 = 42100 and is kept.
                           if (b2 * dx * dx + a2 * dy * dy <= a2 * b2) {
                              px.drawPixel(px2, py, 0);
                           }
                        }
                     }

                     // Disposes and clears any texture on the copy. Errors from dispose are
                     // ignored so the carve can continue.
                     if (img.texture != null) {
                        try {
                           img.texture.dispose();
                        } catch (Exception e) {
                        }

                        img.texture = null;
                     }

                     // The copy this one was cut from is no longer drawn.
                     mImage old = this.carved.put(objKey(o[0], o[1], o[2]), img);
                     if (old != null) {
                        old.dispose();
                     }
                  }
               }
            }
         }

      }
   }

   // packs tile id and 21-bit x/y into one map key
   private static long objKey(int tile, int tx, int ty) {
      // x and y keep only their low 21 bits, so positions that differ by a multiple of 2097152
      // produce the same bits. The tile id occupies bit 42 and above. Example: tile 6 at (10, 20)
      // gives (6 << 42) ^ (10 << 21) ^ 20.
      return ((long)tile << 42) ^ (((long)tx & 2097151L) << 21) ^ ((long)ty & 2097151L);
   }

   /**
    * Copies the pixels into a new blank image with blending off, so alpha is copied unchanged. It
    * returns null for null input or on any failure.
    */
   private static mImage cloneImg(mImage src) {
      if (src != null && src.pixmap != null) {
         try {
            mImage d = mImage.createBlank(src.width, src.height);
            d.pixmap.setBlending(Blending.None);
            d.pixmap.drawPixmap(src.pixmap, 0, 0);
            return d;
         } catch (Exception e) {
            return null;
         }
      } else {
         return null;
      }
   }

   /**
    * Centres the dan GUI image on (cx, cy), or the generated dan blob when that PNG is missing.
    */
   public void drawDan(Graphics g, int cx, int cy) {
      this.ensure();
      mImage im = this.imgDanGui != null ? this.imgDanGui : this.dan;
      blit(g, im, cx - im.width / 2, cy - im.height / 2);
   }

   /**
    * Steps along the longer axis from the gun to the target, so each step moves one pixel on that
    * axis. Every step gets a 2x2 fill, and every even step also gets a centred dot. Example: from
    * (0,0) to (10,4) there are 11 points, with y = 4 * s / 10 using integer division.
    */
   public void drawAimRay(Graphics g, int gunX, int gunY, int toX, int toY) {
      this.ensure();
      int dx = toX - gunX;
      int dy = toY - gunY;
      int steps = Math.max(Math.abs(dx), Math.abs(dy));
      mImage dotImg = this.aimRay != null ? this.aimRay : this.dan;
      int hw = dotImg != null ? dotImg.width / 2 : 1;
      int hh = dotImg != null ? dotImg.height / 2 : 1;
      if (steps < 1) {
         if (dotImg != null) {
            blit(g, dotImg, gunX - hw, gunY - hh);
         }

      } else {
         for(int s = 0; s <= steps; ++s) {
            int wx = gunX + dx * s / steps;
            int wy = gunY + dy * s / steps;
            WoodAssets.fill(g, wx, wy, 2, 2, 15660799, 100);
            if (dotImg != null && (s & 1) == 0) {
               blit(g, dotImg, wx - hw, wy - hh);
            }
         }

      }
   }

   /**
    * Uses the same stepping as drawAimRay, with 2x1 fills and a 5x5 mark at the target. A
    * zero-length line draws a single 2x2 dot.
    */
   public void drawForceLine(Graphics g, int gunX, int gunY, int toX, int toY, int col) {
      int dx = toX - gunX;
      int dy = toY - gunY;
      int steps = Math.max(Math.abs(dx), Math.abs(dy));
      if (steps < 1) {
         WoodAssets.fill(g, gunX, gunY, 2, 2, col, 100);
      } else {
         for(int s = 0; s <= steps; ++s) {
            int x = gunX + dx * s / steps;
            int y = gunY + dy * s / steps;
            WoodAssets.fill(g, x, y, 2, 1, col, 100);
         }

         WoodAssets.fill(g, toX - 2, toY - 2, 5, 5, col, 90);
      }
   }

   /**
    * Box with lines along its top and bottom edges, the label on the first row and the value 12 px
    * lower. active changes the fill colour.
    */
   public void drawStatBox(Graphics g, int x, int y, int w, int h, String label, String value, boolean active) {
      WoodAssets.fill(g, x, y, w, h, active ? 3824170 : 1713200, 90);
      WoodAssets.fill(g, x, y, w, 1, 6982218, 70);
      WoodAssets.fill(g, x, y + h - 1, w, 1, 6982218, 50);
      mFont.drawString(g, label, x + w / 2, y + 2, 2, -1);
      mFont.drawString(g, value, x + w / 2, y + 14, 2, -256);
   }

   /**
    * Four stat boxes placed 80 px above the bottom. Each cell is a quarter of sw - 160 minus the
    * gap, and at least 58 wide. If the row would run past sw - 52, it is recentred. Example with
    * sw 480: cellW 76, and the row is 316 wide starting at x 72.
    */
   public void drawTurnStatHud(Graphics g, int sw, int sh, int rawAngle, int power, int powerPct, int moveLeft, int ammo, int elapsedMs, boolean useMode) {
      int by = sh - 80;
      int gap = 4;
      int w = sw - 160;
      int cellW = Math.max(58, w / 4 - 4);
      int x0 = 72;
      int totalW = cellW * 4 + gap * 3;
      if (x0 + totalW > sw - 52) {
         x0 = Math.max(8, (sw - totalW) / 2);
      }

      int angle = rawAngle < 90 ? rawAngle : 180 - rawAngle;
      this.drawStatBox(g, x0, by, cellW, 30, "DI CHUYEN", String.valueOf(Math.max(0, moveLeft)), false);
      this.drawStatBox(g, x0 + cellW + 4, by, cellW, 30, "GOC", angle + "°", useMode);
      this.drawStatBox(g, x0 + (cellW + 4) * 2, by, cellW, 30, "LUC", power + "/30  " + powerPct + "%", useMode);
      int t = Math.max(0, elapsedMs);
      // elapsedMs 12345 shows 12.3s: whole seconds, then tenths taken from (t / 100) % 10.
      this.drawStatBox(g, x0 + (cellW + 4) * 3, by, cellW, 30, "THOI GIAN", t / 1000 + "." + (t / 100) % 10 + "s", false);
   }

   public void drawPreviewDot(Graphics g, int x, int y, int color, int trans) {
      WoodAssets.fill(g, x - 1, y - 1, 3, 3, color, trans);
   }

   public void drawImpactRing(Graphics g, int cx, int cy, int color) {
      WoodAssets.fill(g, cx - 6, cy - 1, 13, 3, color, 80);
      WoodAssets.fill(g, cx - 1, cy - 6, 3, 13, color, 80);
      WoodAssets.fill(g, cx - 3, cy - 3, 7, 7, color, 55);
   }

   public void drawCancelHint(Graphics g, int x, int y, int w, int h, boolean hot) {
      WoodAssets.fill(g, x, y, w, h, hot ? 10496040 : 4202536, 92);
      mFont.drawString(g, "HUY", x + w / 2, y + 8, 2, -1);
   }

   /**
    * Draws one dust frame for side 0 or 1 and stage 0 to 4 with anchor 3. Values out of range draw
    * nothing.
    */
   public void drawDust(Graphics g, int side, int stage, int cx, int cy) {
      this.ensure();
      if (this.imgDust != null && side >= 0 && side <= 1 && stage >= 0 && stage <= 4) {
         mImage im = this.imgDust[side][stage];
         if (im == null) {
            return;
         }

         blitAt(g, im, cx, cy, 0, 3);
      }
   }

   /**
    * in chooses zoom3 over zoom2. A pressed image grows by 2 px and stays centred on (x, y).
    */
   public void drawZoom(Graphics g, int x, int y, boolean in, boolean press) {
      this.ensure();
      mImage im = in ? this.imgZoom3 : this.imgZoom2;
      if (im != null) {
         int sz = press ? im.width + 2 : im.width;
         blitSize(g, im, x - sz / 2, y - sz / 2, sz, sz);
      }
   }

   /**
    * Same press growth as drawZoom, with a plus or minus sign drawn over the button.
    */
   public void drawForceBtn(Graphics g, int x, int y, boolean plus, boolean press) {
      this.ensure();
      mImage im = plus ? this.imgPlus : this.imgMinus;
      if (im != null) {
         int sz = press ? im.width + 2 : im.width;
         blitSize(g, im, x - sz / 2, y - sz / 2, sz, sz);
         mFont.drawString(g, plus ? "+" : "-", x, y - 4, 2, -1);
      }
   }

   /**
    * The loki path draws frame 0 of the loki image, which is the generated fire sprite when no
    * sheet loaded.
    */
   public void drawBullet(Graphics g, int cx, int cy, boolean loki) {
      this.ensure();
      if (loki && this.loki != null) {
         this.drawLoki(g, cx, cy, 0);
      } else {
         blit(g, this.bullet, cx - this.bullet.width / 2, cy - this.bullet.height / 2);
      }
   }

   /**
    * Wraps frame into 0..lokiN-1, including negative frames: frame -1 with 4 frames gives 3. A
    * tall multi-frame sheet is stepped downward and any other sheet across, and the frame is
    * centred on (cx, cy).
    */
   public void drawLoki(Graphics g, int cx, int cy, int frame) {
      this.ensure();
      if (this.loki == null) {
         blit(g, this.bullet, cx - 4, cy - 4);
      } else {
         int n = this.lokiN <= 1 ? 0 : (frame % this.lokiN + this.lokiN) % this.lokiN;
         int sx = this.loki.height >= this.loki.width && this.lokiN > 1 ? 0 : n * this.lokiFw;
         int sy = this.loki.height >= this.loki.width && this.lokiN > 1 ? n * this.lokiFh : 0;
         blitFrame(g, this.loki, sx, sy, this.lokiFw, this.lokiFh, cx - this.lokiFw / 2, cy - this.lokiFh / 2);
      }
   }

   /**
    * Advances khoi frames at 10 per unit of age, drawn 12 px above the point. Age 0.35 gives frame
    * 3.
    */
   public void drawBoom(Graphics g, int cx, int cy, float age) {
      this.drawKhoi(g, cx, cy - 12, (int)(age / 0.1F));
   }

   /**
    * Clamps frame to the sheet instead of wrapping, so it holds the last frame. Without a sheet,
    * it grows the generated boom blob from 10 px by 3 px per frame.
    */
   public void drawKhoi(Graphics g, int cx, int cy, int frame) {
      this.ensure();
      if (this.imgKhoi == null) {
         int sz = 10 + Math.max(0, frame) * 3;
         if (this.boom != null) {
            blitSize(g, this.boom, cx - sz / 2, cy - sz / 2, sz, sz);
         }

      } else {
         int n = Math.max(1, this.khoiN);
         int f = frame;
         if (frame < 0) {
            f = 0;
         }

         if (f >= n) {
            f = n - 1;
         }

         int sx = this.imgKhoi.height >= this.imgKhoi.width && n > 1 ? 0 : f * this.khoiFw;
         int sy = this.imgKhoi.height >= this.imgKhoi.width && n > 1 ? f * this.khoiFh : 0;
         blitFrame(g, this.imgKhoi, sx, sy, this.khoiFw, this.khoiFh, cx - this.khoiFw / 2, cy - this.khoiFh / 2);
      }
   }

   /**
    * Reports at least 6 frames even when the sheet has fewer. drawKhoi holds its last frame for
    * the extra frames.
    */
   public int khoiFrames() {
      this.ensure();
      return this.imgKhoi == null ? 6 : Math.max(6, this.khoiN);
   }

   /**
    * Index 1 uses the rock2 vertical strip with wrapped frames. Other indexes, or a missing rock2,
    * use the rock1 image, and when that is missing too, a small flat square is drawn.
    */
   public void drawRock(Graphics g, int cx, int cy, int index, int frame) {
      this.ensure();
      if (index == 1 && this.imgRock2 != null) {
         int n = Math.max(1, this.rock2N);
         int f = (frame % n + n) % n;
         blitFrame(g, this.imgRock2, 0, f * this.rock2Fh, this.imgRock2.width, this.rock2Fh, cx - this.imgRock2.width / 2, cy - this.rock2Fh / 2);
      } else if (this.imgRock1 != null) {
         blit(g, this.imgRock1, cx - this.imgRock1.width / 2, cy - this.imgRock1.height / 2);
      } else {
         int sz = index == 1 ? 5 : 4;
         WoodAssets.fill(g, cx - sz / 2, cy - sz / 2, sz, sz, 6969914, 100);
      }
   }

   /**
    * The puff grows with age, by up to 10 px for the fill fallback or up to 6 px for the image.
    * The fallback also fades by 8 per age step, down to 20.
    */
   public void drawSmokePuff(Graphics g, int cx, int cy, int age) {
      this.ensure();
      if (this.imgSmokeFx == null) {
         int sz = 8 + Math.min(10, age);
         WoodAssets.fill(g, cx - sz / 2, cy - sz / 2, sz, sz, 8947848, Math.max(20, 70 - age * 8));
      } else {
         int sz = this.imgSmokeFx.width + Math.min(6, age);
         blitSize(g, this.imgSmokeFx, cx - sz / 2, cy - sz / 2, sz, sz);
      }
   }

   public void drawHole(Graphics g, int cx, int cy) {
   }

   /**
    * Returns 24 when the tile cannot be loaded. tileH below returns 20 in the same case.
    */
   public int tileW(int id) {
      mImage im = this.tile(id);
      return im == null ? 24 : im.width;
   }

   public int tileH(int id) {
      mImage im = this.tile(id);
      return im == null ? 20 : im.height;
   }

   /**
    * Number of layer files per background id: 5 for ids 2, 6 and 8, 3 for ids 12, 16 and 17, and 4
    * for every other id.
    */
   private static int nBgFor(int bgid) {
      switch(bgid) {
      case 2:
      case 6:
      case 8:
         return 5;
      case 12:
      case 16:
      case 17:
         return 3;
      default:
         return 4;
      }
   }

   /**
    * Walks the middle column from the top or from the bottom and returns the first pixel whose
    * alpha is above 10, as 0xRRGGBB. A column with no such pixel, or any exception, returns
    * fallback.
    */
   private static int sampleEdge(mImage g, boolean top, int fallback) {
      try {
         if (g.pixmap != null) {
            int w = g.pixmap.getWidth();
            int h = g.pixmap.getHeight();
            int x = Math.max(0, w / 2);
            int y;
            int rgb;
            if (top) {
               for(y = 0; y < h; ++y) {
                  rgb = rgbaToRgb(g.pixmap.getPixel(x, y));
                  if (rgb >= 0) {
                     return rgb;
                  }
               }
            } else {
               for(y = h - 1; y >= 0; --y) {
                  rgb = rgbaToRgb(g.pixmap.getPixel(x, y));
                  if (rgb >= 0) {
                     return rgb;
                  }
               }
            }

            return fallback;
         }
      } catch (Exception e) {
      }

      return fallback;
   }

   // returns -1 for (nearly) transparent pixels
   private static int rgbaToRgb(int rgba) {
      // Pixmap.getPixel returns RGBA8888 with alpha in the low byte. Dropping the alpha keeps
      // every visible result non-negative, which leaves -1 free to mean no colour.
      if ((rgba & 255) <= 10) {
         return -1;
      } else {
         int r = rgba >>> 24 & 255;
         int g = rgba >>> 16 & 255;
         int b = rgba >>> 8 & 255;
         return r << 16 | g << 8 | b;
      }
   }

   /**
    * Bounds-checked reads, so layouts can name indexes a background lacks. A missing colour reads
    * -1 and is skipped, and a missing position or height reads 0.
    */
   private int colorAt(int[] arr, int i) {
      return arr != null && i >= 0 && i < arr.length ? arr[i] : -1;
   }

   private int ybAt(int i) {
      return this.yb != null && i >= 0 && i < this.yb.length ? this.yb[i] : 0;
   }

   private int hAt(int i) {
      return this.bgH != null && i >= 0 && i < this.bgH.length ? this.bgH[i] : 0;
   }

   /**
    * Places the layer tops relative to a ground line at two thirds of the screen height, stacking
    * each layer above the one in front by its height plus a per-background gap. The layout is
    * recomputed only when sh changes or after setBgType. Example, default case with sh 300 and
    * layer 0 80 px tall: the ground line is 200 and yb[0] = 200 - 80 + 100 = 220.
    */
   private void computeYb(int sw, int sh) {
      int lvlOnScreen = sh * 2 / 3;
      if (this.lastYbSh != sh || this.lastYbG != lvlOnScreen || this.yb == null) {
         this.lastYbSh = sh;
         this.lastYbG = lvlOnScreen;
         if (this.yb == null) {
            this.yb = new int[5];
         }

         int h0 = this.hAt(0);
         int h1 = this.hAt(1);
         int h2 = this.hAt(2);
         int h3 = this.hAt(3);
         int h4 = this.hAt(4);
         switch(this.bgType) {
         case 1:
            this.yb[0] = lvlOnScreen - h0 + 200;
            this.yb[1] = this.yb[0] - h1;
            this.yb[2] = this.yb[1] - 90;
            this.yb[3] = this.yb[2] - 25;
            break;
         case 2:
            this.yb[0] = lvlOnScreen - h0 + 150;
            this.yb[1] = this.yb[0] - h1 - 60;
            this.yb[2] = this.yb[1] - h2 - 40;
            this.yb[3] = this.yb[2] - h3 - 10;
            this.yb[4] = this.yb[3] - h4;
            break;
         case 7:
            this.yb[0] = lvlOnScreen - h0 + 20;
            this.yb[1] = this.yb[0] - h1 + 10;
            this.yb[2] = this.yb[1] - h2 + 20;
            this.yb[3] = this.yb[1] - h2 - 60;
            break;
         case 11:
            this.yb[0] = lvlOnScreen - h0 + 80;
            this.yb[1] = this.yb[0] - h1;
            this.yb[2] = this.yb[1] - h2 + 10;
            this.yb[3] = this.yb[2] - h3 + 70;
            break;
         default:
            this.yb[0] = lvlOnScreen - h0 + 100;
            this.yb[1] = this.yb[0] - h1 - 30;
            this.yb[2] = this.yb[1] - h2 + 10;
            this.yb[3] = this.yb[2] - h3 + 15;
            this.yb[4] = this.yb[3] - h4 + 15;
         }

      }
   }

   /**
    * Tiles 1-based layer idx across the screen with a horizontal offset from tileStart and a
    * vertical offset of camY >> shift, then draws the optional colour bands. colorTop fills above
    * the farthest layer in grow mode, or from the bottom of layer i-1 to this layer's top.
    * colorBot fills from layer 0's bottom to the screen bottom, or from this layer's bottom to
    * layer i-1's top plus 200 px. Exceptions are ignored, so the remaining layers still draw.
    */
   private void paintLayer(Graphics g, int idx, int shift, int colorTop, int colorBot, int sw, int sh, int camX, int camY) {
      int i = idx - 1;
      if (i >= 0 && this.bgLayers != null && i < this.bgLayers.length) {
         try {
            // Auto-scroll adds moveXSpeed divided by zoom on every call, so the speed depends on
            // how often the background is drawn.
            if (this.moveX != null && i < this.moveX.length && this.moveX[i] != 0.0F) {
               float zoom = (float)Math.max(1, zoomScale());
               this.moveX[i] += this.moveXSpeed[i] / zoom;
            }

            mImage img = this.bgLayers[i];
            int w = i < this.bgW.length ? this.bgW[i] : 0;
            int speed = this.layerSpeed != null && i < this.layerSpeed.length ? this.layerSpeed[i] : 1;
            int drawY = this.ybAt(i) - (shift > 0 ? camY >> shift : 0);
            if (img != null && w > 1) {
               float startX;
               if (speed != 0) {
                  startX = tileStart((float)camX, this.moveX != null && i < this.moveX.length ? this.moveX[i] : 0.0F, speed, w);

                  // Copies step by w-1, so neighbouring copies overlap by one column.
                  for(float tx = startX; tx < (float)sw; tx += (float)(w - 1)) {
                     blit(g, img, (int)tx, drawY);
                  }
               } else {
                  for(startX = 0.0F; (double)startX < (double)sw; startX += (float)w) {
                     blit(g, img, (int)startX, drawY);
                  }
               }
            }

            if (colorTop != -1) {
               if (i == this.bgN - 1) {
                  fillArmy(g, colorTop, 0, -(camY >> shift), sw, this.ybAt(i), shift, true, camY, sw, sh);
               } else if (i > 0) {
                  int y0 = this.ybAt(i - 1) + this.hAt(i - 1);
                  fillArmy(g, colorTop, 0, y0, sw, this.ybAt(i) - y0, shift, false, camY, sw, sh);
               }
            }

            if (colorBot != -1) {
               if (i == 0) {
                  int y0 = this.ybAt(0) + this.hAt(0);
                  fillArmy(g, colorBot, 0, y0, sw, sh - y0, shift, false, camY, sw, sh);
               } else {
                  int y0 = this.ybAt(i) + this.hAt(i);
                  int h = this.ybAt(i - 1) - y0;
                  fillArmy(g, colorBot, 0, y0, sw, h + 200, shift, false, camY, sw, sh);
               }
            }
         } catch (Exception e) {
         }

      }
   }

   // parallax start offset in (-w, 0] for a layer repeated every w pixels
   private static float tileStart(float camX, float moveOffset, int speed, int w) {
      if (speed != 0 && w > 1) {
         // The horizontal parallax divisor is speed * 2. With camX 300, speed 2 and w 200: 300 / 4 = 75,
         // so start is -75. Java's % keeps the sign, so camX -300 gives +75, and the loop below
         // moves it to -125.
         float start = -((camX + moveOffset) / (speed * 2) % w);

         while(start > 0.0F) {
            start -= w;
         }

         return start;
      } else {
         return 0.0F;
      }
   }

   /**
    * Fills a band whose bottom edge stays at y0+y1 while its top follows the camera. With grow,
    * |camY| >> shift moves the top up and adds the same amount to the height. Otherwise, camY >>
    * shift shifts the top and the height together. Example: y0 50, y1 100, camY 64, shift 3 gives
    * y 42, h 108, bottom 150.
    */
   private void fillArmy(Graphics g, int rgb, int x, int y0, int w, int y1, int shift, boolean grow, int camY, int sw, int sh) {
      if (rgb >= 0 && w > 0) {
         int h;
         int y;
         if (grow) {
            int a = Math.abs(camY);
            y = y0 - (a >> shift);
            h = y1 + (shift != 0 ? a >> shift : 0);
         } else {
            y = y0 - (shift != 0 ? camY >> shift : 0);
            h = y1 + (shift != 0 ? camY >> shift : 0);
         }

         fillBg(g, rgb, x, y, w, h, sw, sh);
      }
   }

   /**
    * Clips the rectangle to the 0..sw by 0..sh screen before filling. A negative rgb (the -1
    * marker) or an empty size draws nothing. Example: x -10, w 50 becomes x 0, w 40.
    */
   private static void fillBg(Graphics g, int rgb, int x, int y, int w, int h, int sw, int sh) {
      if (rgb >= 0 && w > 0 && h > 0) {
         int x0 = x;
         int y0 = y;
         int w0 = w;
         int h0 = h;
         if (x < 0) {
            w0 += x;
            x0 = 0;
         }

         if (y < 0) {
            h0 += y;
            y0 = 0;
         }

         if (x0 + w0 > sw) {
            w0 = sw - x0;
         }

         if (y0 + h0 > sh) {
            h0 = sh - y0;
         }

         if (w0 > 0 && h0 > 0) {
            WoodAssets.fill(g, x0, y0, w0, h0, rgb, 100);
         }
      }
   }

   /**
    * Generated image for a tile id whose PNG is missing. Each id is mapped to a shape and size,
    * and ids without a case get a plain 24x20 ice block.
    */
   private mImage makeTile(int id) {
      switch(id) {
      case 6:
         return island(128, 36);
      case 9:
      case 10:
      case 11:
         return sand(36, 20, id);
      case 12:
         return sand(30, 22, 12);
      case 18:
         return stone(40, 36, 5917242);
      case 28:
      case 29:
         return stone(32, 24, 7033668);
      case 30:
         return stone(32, 16, 8020552);
      case 47:
         return ice(22, 22, true);
      case 48:
         return ice(20, 22, false);
      case 49:
         return ice(24, 22, true);
      case 53:
         return ice(90, 28, true);
      case 80:
         return grave(96, 44);
      case 98:
         return stone(48, 24, 4864586);
      case 103:
         return stone(36, 22, 4010820);
      case 117:
         return palm(40, 72);
      case 153:
      case 155:
         return stone(32, 20, 9071162);
      default:
         return ice(24, 20, false);
      }
   }

   /**
    * Vertical gradient, a translucent line under the top edge, a darker bottom line and, with
    * shine, a translucent patch near the top left. Blending stays off, so translucent colours
    * replace the pixels rather than mix with them.
    */
   private static mImage ice(int w, int h, boolean shine) {
      mImage img = mImage.createBlank(w, h);
      Pixmap px = img.pixmap;
      px.setBlending(Blending.None);

      for(int y = 0; y < h; ++y) {
         float t = (float)y / (float)Math.max(1, h - 1);
         int r = (int)(180.0F + 40.0F * t);
         int gg = (int)(220.0F + 20.0F * t);
         int b = 255;
         px.setColor((float)r / 255.0F, (float)gg / 255.0F, (float)b / 255.0F, 1.0F);
         px.drawLine(0, y, w, y);
      }

      px.setColor(1.0F, 1.0F, 1.0F, 0.7F);
      px.drawLine(1, 1, w - 2, 1);
      px.setColor(0.25F, 0.45F, 0.7F, 1.0F);
      px.drawLine(0, h - 1, w, h - 1);
      if (shine) {
         px.setColor(0.85F, 0.95F, 1.0F, 0.5F);
         px.fillRectangle(3, 3, Math.max(4, w / 3), 4);
      }

      return img;
   }

   /**
    * variant % 3 raises red by 0.03 per step, so ids 9, 10 and 11 differ slightly. Green fades
    * toward the bottom row.
    */
   private static mImage sand(int w, int h, int variant) {
      mImage img = mImage.createBlank(w, h);
      Pixmap px = img.pixmap;
      px.setBlending(Blending.None);

      for(int y = 0; y < h; ++y) {
         float t = (float)y / (float)Math.max(1, h - 1);
         float base = 0.82F + (float)(variant % 3) * 0.03F;
         px.setColor(base, 0.68F - t * 0.12F, 0.38F, 1.0F);
         px.drawLine(0, y, w, y);
      }

      px.setColor(0.95F, 0.85F, 0.55F, 1.0F);
      px.drawLine(0, 0, w, 0);
      px.setColor(0.45F, 0.32F, 0.15F, 1.0F);
      px.drawLine(0, h - 1, w, h - 1);
      return img;
   }

   /**
    * Unpacks 0xRRGGBB and darkens red and green by up to 25% and blue by up to 20% toward the
    * bottom. It then outlines the tile with a brighter rim.
    */
   private static mImage stone(int w, int h, int rgb) {
      mImage img = mImage.createBlank(w, h);
      Pixmap px = img.pixmap;
      px.setBlending(Blending.None);
      float r = (float)(rgb >> 16 & 255) / 255.0F;
      float g = (float)(rgb >> 8 & 255) / 255.0F;
      float b = (float)(rgb & 255) / 255.0F;

      for(int y = 0; y < h; ++y) {
         float t = (float)y / (float)Math.max(1, h - 1);
         px.setColor(r * (1.0F - t * 0.25F), g * (1.0F - t * 0.25F), b * (1.0F - t * 0.2F), 1.0F);
         px.drawLine(0, y, w, y);
      }

      px.setColor(r * 1.2F, g * 1.15F, b * 1.1F, 1.0F);
      px.drawRectangle(0, 0, w, h);
      return img;
   }

   /**
    * Top half in one colour, bottom half (including an odd extra row) in another, with a darker
    * line across the top.
    */
   private static mImage island(int w, int h) {
      mImage img = mImage.createBlank(w, h);
      Pixmap px = img.pixmap;
      px.setBlending(Blending.None);
      px.setColor(0.2F, 0.55F, 0.28F, 1.0F);
      px.fillRectangle(0, 0, w, h / 2);
      px.setColor(0.76F, 0.62F, 0.32F, 1.0F);
      px.fillRectangle(0, h / 2, w, h - h / 2);
      px.setColor(0.15F, 0.4F, 0.2F, 1.0F);
      px.drawLine(0, 0, w, 0);
      return img;
   }

   /**
    * Clears to transparent, then paints a trunk over the lower two thirds and three leaf circles
    * near the top.
    */
   private static mImage palm(int w, int h) {
      mImage img = mImage.createBlank(w, h);
      Pixmap px = img.pixmap;
      px.setBlending(Blending.None);
      px.setColor(0.0F, 0.0F, 0.0F, 0.0F);
      px.fill();
      px.setBlending(Blending.SourceOver);
      px.setColor(0.45F, 0.28F, 0.12F, 1.0F);
      px.fillRectangle(w / 2 - 3, h / 3, 6, h * 2 / 3);
      px.setColor(0.2F, 0.65F, 0.22F, 1.0F);
      px.fillCircle(w / 2, h / 4, 12);
      px.fillCircle(w / 2 - 10, h / 3, 8);
      px.fillCircle(w / 2 + 10, h / 3, 8);
      return img;
   }

   /**
    * Dark 12 px base strip with an upright slab and a round top drawn over it. Blending stays off,
    * so the pixels are simply overwritten.
    */
   private static mImage grave(int w, int h) {
      mImage img = mImage.createBlank(w, h);
      Pixmap px = img.pixmap;
      px.setBlending(Blending.None);
      px.setColor(0.28F, 0.26F, 0.32F, 1.0F);
      px.fillRectangle(0, h - 12, w, 12);
      px.setColor(0.45F, 0.45F, 0.5F, 1.0F);
      px.fillRectangle(w / 2 - 14, 4, 28, h - 14);
      px.fillCircle(w / 2, 16, 14);
      return img;
   }

   private static mImage cloud(int w, int h) {
      mImage img = mImage.createBlank(w, h);
      Pixmap px = img.pixmap;
      px.setBlending(Blending.None);
      px.setColor(0.0F, 0.0F, 0.0F, 0.0F);
      px.fill();
      px.setBlending(Blending.SourceOver);
      px.setColor(1.0F, 1.0F, 1.0F, 0.75F);
      px.fillCircle(w / 3, h / 2, h / 2 - 1);
      px.fillCircle(w / 2, h / 2 - 2, h / 2);
      px.fillCircle(w * 2 / 3, h / 2, h / 2 - 2);
      return img;
   }

   private static mImage mountain(int w, int h) {
      mImage img = mImage.createBlank(w, h);
      Pixmap px = img.pixmap;
      px.setBlending(Blending.None);
      px.setColor(0.0F, 0.0F, 0.0F, 0.0F);
      px.fill();
      px.setBlending(Blending.SourceOver);
      px.setColor(0.55F, 0.72F, 0.85F, 1.0F);

      for(int x = 0; x < w; ++x) {
         double peak = (float)h * 0.35F + Math.sin((double)x * 0.11D) * 8.0D + Math.sin((double)x * 0.05D) * 12.0D;
         px.drawLine(x, (int)peak, x, h);
      }

      return img;
   }

   /**
    * Linear vertical blend from rgbA on the top row to rgbB on the bottom row. The max(1, h-1)
    * guard keeps t at 0 when h is 1.
    */
   private static mImage band(int w, int h, int rgbA, int rgbB) {
      mImage img = mImage.createBlank(w, h);
      Pixmap px = img.pixmap;
      px.setBlending(Blending.None);
      float ar = (float)(rgbA >> 16 & 255) / 255.0F;
      float ag = (float)(rgbA >> 8 & 255) / 255.0F;
      float ab = (float)(rgbA & 255) / 255.0F;
      float br = (float)(rgbB >> 16 & 255) / 255.0F;
      float bg = (float)(rgbB >> 8 & 255) / 255.0F;
      float bb = (float)(rgbB & 255) / 255.0F;

      for(int y = 0; y < h; ++y) {
         float t = (float)y / (float)Math.max(1, h - 1);
         px.setColor(ar + (br - ar) * t, ag + (bg - ag) * t, ab + (bb - ab) * t, 1.0F);
         px.drawLine(0, y, w, y);
      }

      return img;
   }

   /**
    * Outer circle in fill, then a circle 5 px smaller in the border colour, raised 1 px. For 40x40
    * the radii are 19 and 14.
    */
   private static mImage roundBtn(int w, int h, int border, int fill) {
      mImage img = mImage.createBlank(w, h);
      Pixmap px = img.pixmap;
      px.setBlending(Blending.None);
      px.setColor(0.0F, 0.0F, 0.0F, 0.0F);
      px.fill();
      px.setBlending(Blending.SourceOver);
      float br = (float)(border >> 16 & 255) / 255.0F;
      float bg = (float)(border >> 8 & 255) / 255.0F;
      float bb = (float)(border & 255) / 255.0F;
      float fr = (float)(fill >> 16 & 255) / 255.0F;
      float fg = (float)(fill >> 8 & 255) / 255.0F;
      float fb = (float)(fill & 255) / 255.0F;
      px.setColor(fr, fg, fb, 1.0F);
      px.fillCircle(w / 2, h / 2, Math.min(w, h) / 2 - 1);
      px.setColor(br, bg, bb, 1.0F);
      px.fillCircle(w / 2, h / 2 - 1, Math.min(w, h) / 2 - 6);
      return img;
   }

   /**
    * Filled circle at 0.9 alpha with a rim-coloured disc of a quarter the size, raised 1 px. For
    * 28x28 the radii are 14 and 7.
    */
   private static mImage blob(int w, int h, int rim, int fill) {
      mImage img = mImage.createBlank(w, h);
      Pixmap px = img.pixmap;
      px.setBlending(Blending.None);
      px.setColor(0.0F, 0.0F, 0.0F, 0.0F);
      px.fill();
      px.setBlending(Blending.SourceOver);
      float fr = (float)(fill >> 16 & 255) / 255.0F;
      float fg = (float)(fill >> 8 & 255) / 255.0F;
      float fb = (float)(fill & 255) / 255.0F;
      px.setColor(fr, fg, fb, 0.9F);
      px.fillCircle(w / 2, h / 2, Math.min(w, h) / 2);
      float rr = (float)(rim >> 16 & 255) / 255.0F;
      float rg = (float)(rim >> 8 & 255) / 255.0F;
      float rb = (float)(rim & 255) / 255.0F;
      px.setColor(rr, rg, rb, 1.0F);
      px.fillCircle(w / 2, h / 2 - 1, Math.max(1, Math.min(w, h) / 4));
      return img;
   }

   /**
    * Three nested circles sized from the width, each placed higher than the one before. For 16x20
    * the radii are 7, 5 and 2.
    */
   private static mImage fire(int w, int h) {
      mImage img = mImage.createBlank(w, h);
      Pixmap px = img.pixmap;
      px.setBlending(Blending.None);
      px.setColor(0.0F, 0.0F, 0.0F, 0.0F);
      px.fill();
      px.setBlending(Blending.SourceOver);
      px.setColor(1.0F, 0.35F, 0.05F, 0.95F);
      px.fillCircle(w / 2, h / 2 + 2, w / 2 - 1);
      px.setColor(1.0F, 0.85F, 0.2F, 1.0F);
      px.fillCircle(w / 2, h / 2, w / 3);
      px.setColor(1.0F, 1.0F, 0.7F, 1.0F);
      px.fillCircle(w / 2, h / 2 - 3, 2);
      return img;
   }

   /**
    * Two translucent circles whose radii depend only on the width, so in a 36x22 image the outer
    * circle (radius 17) is clipped by the 22 px height.
    */
   private static mImage crater(int w, int h) {
      mImage img = mImage.createBlank(w, h);
      Pixmap px = img.pixmap;
      px.setBlending(Blending.None);
      px.setColor(0.0F, 0.0F, 0.0F, 0.0F);
      px.fill();
      px.setBlending(Blending.SourceOver);
      px.setColor(0.12F, 0.1F, 0.08F, 0.85F);
      px.fillCircle(w / 2, h / 2, w / 2 - 1);
      px.setColor(0.25F, 0.2F, 0.15F, 0.7F);
      px.fillCircle(w / 2, h / 2, w / 3);
      return img;
   }
}
