/*
 * Loads the wood-style UI images once and provides drawing helpers for them. Each accessor calls
 * ensureLoaded, so the first accessor call reads the files and the loaded flag stops any reload.
 * Panel and button try the theme path and then a second path. Any of panel, button or grain that
 * is still missing gets a generated wood texture, while background has no fallback and can stay
 * null. Text and fill helpers restore alpha and sprite tint after drawing, so later draws do not
 * inherit their settings.
 */
package valvonix;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

public final class WoodAssets {
    public static final String BG_PATH = "Assets/UI/Login/Background/village_sunset.png";
    public static final String PANEL_PATH = "Assets/UI/Wood/panel_dark.png";
    public static final String BUTTON_PATH = "Assets/UI/Wood/button_gold.png";
    public static final String GRAIN_PATH = "Assets/UI/Wood/grain_tile.png";
    public static final String THEME_PANEL = "Assets/UI/WoodTheme/panel_background.png";
    public static final String THEME_BUTTON = "Assets/UI/WoodTheme/button_normal.png";

    private static mImage background;
    private static mImage panel;
    private static mImage button;
    private static mImage grain;
    /**
     * Set even when background failed to load, so a missing file is not retried on later calls.
     */
    private static boolean loaded;

    private WoodAssets() {
    }

    public static void ensureLoaded() {
        if (loaded) {
            return;
        }
        background = loadOrNull(BG_PATH);
        panel = loadOrNull(THEME_PANEL);
        if (panel == null) {
            panel = loadOrNull(PANEL_PATH);
        }
        button = loadOrNull(THEME_BUTTON);
        if (button == null) {
            button = loadOrNull(BUTTON_PATH);
        }
        grain = loadOrNull(GRAIN_PATH);
        // Generated textures are used only after both file paths failed: panel 256x320, button
        // 160x48, grain 128x128.
        if (panel == null) {
            panel = createWoodPixmap(256, 320, false);
        }
        if (button == null) {
            button = createWoodPixmap(160, 48, true);
        }
        if (grain == null) {
            grain = createWoodPixmap(128, 128, false);
        }
        loaded = true;
    }

    public static mImage background() {
        ensureLoaded();
        return background;
    }

    public static mImage panel() {
        ensureLoaded();
        return panel;
    }

    public static mImage button() {
        ensureLoaded();
        return button;
    }

    public static mImage grain() {
        ensureLoaded();
        return grain;
    }

    public static void drawImage(Graphics g, mImage image, int x, int y, int w, int h) {
        if (image == null || g == null) {
            return;
        }
        // Only the size is multiplied by zoomLevel, not x and y; a width of 40 at zoom 2 draws 80
        // wide. The whole image is the source region.
        int z = DataCenter.gI().zoomLevel;
        g.drawRegion(image, 0, 0, image.width, image.height, 0, x, y, w * z, h * z, 0);
    }

    /**
     * ORs in a full alpha byte: 0x00336699 becomes 0xff336699, and a colour that already has full
     * alpha is unchanged.
     */
    public static int opaque(int argb) {
        return 0xff000000 | argb;
    }

    public static void drawVn(Graphics g, String text, int x, int y, int align, int color, int fontSize) {
        if (text == null || text.length() == 0 || g == null) {
            return;
        }
        int col = opaque(color);
        resetDraw(g);
        try {
            // Sizes at or above FONT_TITLE use the large font and all smaller sizes the normal
            // font, both with black as the second colour.
            if (fontSize >= WoodTheme.FONT_TITLE) {
                mFont.drawString(mFont.largeFont, g, text, x, y, align, col, 0xff000000);
            } else {
                mFont.drawString(mFont.normalFont, g, text, x, y, align, col, 0xff000000);
            }
        } catch (Exception e) {
            // If mFont drawing throws, the text is redrawn word by word in the pixel font.
            drawPixelWords(g, text, x, y, align, col);
        }
    }

    /**
     * Measures each space-separated word in the pixel font and adds a 5 px gap between words.
     * Align 2 centres on x, align 1 ends at x, and any other value starts at x. Example: widths 20
     * and 30 total 55, so align 2 at x=100 starts at 100-27=73. Empty words from doubled spaces
     * still add a gap.
     */
    private static void drawPixelWords(Graphics g, String text, int x, int y, int align, int color) {
        String[] words = text.split(" ");
        int total = 0;
        int gap = 5;
        for (int i = 0; i < words.length; i++) {
            total += mFont.getWidth(mFont.pixelFont, words[i]);
            if (i < words.length - 1) {
                total += gap;
            }
        }
        int xx = x;
        if (align == 2) {
            xx = x - total / 2;
        } else if (align == 1) {
            xx = x - total;
        }
        for (int i = 0; i < words.length; i++) {
            mFont.drawString(mFont.pixelFont, g, words[i], xx, y, 0, color, 0xff000000);
            xx += mFont.getWidth(mFont.pixelFont, words[i]) + gap;
        }
    }

    public static void resetDraw(Graphics g) {
        if (g == null) {
            return;
        }
        g.setAlpha(100);
        try {
            // Tint goes back to white. A failure here is ignored so that the alpha reset above
            // still applies.
            g.getSpriteBatch().setColor(Color.WHITE);
        } catch (Exception ignored) {
        }
    }

    public static void fill(Graphics g, int x, int y, int w, int h, int color, int alpha) {
        g.setAlpha(alpha);
        g.setColor(color);
        g.fillRect(x, y, w, h);
        resetDraw(g);
    }

    public static void border(Graphics g, int x, int y, int w, int h, int color) {
        g.setAlpha(100);
        g.setColor(color);
        g.drawRect(x, y, w, h);
        // A second rectangle inset by one pixel on each side makes the border two pixels thick.
        g.drawRect(x + 1, y + 1, w - 2, h - 2);
        g.reset();
    }

    private static mImage loadOrNull(String path) {
        // Tries the path as given, then under resource/, then under resource\ with backslashes;
        // the first image that reads wins.
        String[] variants = {path, "resource/" + path, "resource\\" + path.replace('/', '\\')};
        for (int i = 0; i < variants.length; i++) {
            mImage image = readFile(variants[i]);
            if (image != null) {
                return image;
            }
        }
        return null;
    }

    /**
     * Tries libGDX internal and then local files, then java.io relative to the working path and
     * then to user.dir. Every error is swallowed and gives null.
     */
    private static mImage readFile(String path) {
        try {
            FileHandle file = Gdx.files.internal(path);
            if (file == null || !file.exists()) {
                file = Gdx.files.local(path);
            }
            if (file != null && file.exists()) {
                return Binary.createImage(file.readBytes());
            }
        } catch (Exception ignored) {
        }
        try {
            File file = new File(path);
            if (!file.isFile()) {
                file = new File(System.getProperty("user.dir"), path);
            }
            if (!file.isFile()) {
                return null;
            }
            return Binary.createImage(Files.readAllBytes(file.toPath()));
        } catch (Exception ignored) {
        }
        return null;
    }

    private static mImage createWoodPixmap(int width, int height, boolean buttonMode) {
        mImage image = Binary.createImage(width, height);
        // A null image or pixmap is returned unchanged, so the matching field can stay null.
        if (image == null || image.pixmap == null) {
            return image;
        }
        Pixmap p = image.pixmap;
        // A fixed seed makes the noise, and so the texture, identical on every generation.
        Random random = new Random(0xBC);
        int base = buttonMode ? WoodTheme.WOOD_LIGHT : WoodTheme.WOOD_MAIN;
        // Splits the base colour into 0..1 red, green and blue from its 0xRRGGBB bytes.
        float br = ((base >> 16) & 0xff) / 255f;
        float bg = ((base >> 8) & 0xff) / 255f;
        float bb = (base & 0xff) / 255f;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float band = (float) Math.sin(x * 0.11f + Math.sin(y * 0.035f) * 3.2f);
                float micro = (random.nextFloat() - 0.5f) * 0.18f;
                // band lies in -1..1 and micro in about -0.09..0.09, so v spans roughly 0.606 to
                // 0.954 of the base brightness.
                float v = 0.78f + (band + micro) * 0.16f;
                p.setColor(new Color(
                        clamp(br * v), clamp(bg * v), clamp(bb * v), 1f));
                p.drawPixel(x, y);
            }
        }
        return image;
    }

    /**
     * The 0.15 floor keeps dark bases from turning black, and the cap keeps channels at or below
     * 1.
     */
    private static float clamp(float value) {
        if (value < 0.15f) {
            return 0.15f;
        }
        return value > 1f ? 1f : value;
    }
}
