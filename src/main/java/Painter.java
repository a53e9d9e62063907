import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** The game's drawing helpers, and its options and progress. */
public final class Painter {
    /** Picture code that drawPic is drawing in, -1 to start again. */
    public static int lastSlot = -1;
    /**
     * Value of elapsed when the current picture code was first drawn.
     */
    private static int picStart;
    /** Options 1..3: 1 the level pick, 2 sound (0 on, 1 off), 3 the custom theme. */
    static byte[] options = new byte[4];
    private static final int[] slots = new int[2];
    /** Per theme code: pictures solved; per picture code: solved flag and best score. */
    static byte[] status = new byte[6];
    /**
     * 90 pictures, 15 to each of the 6 themes; pictureCode / 15 gives the theme.
     */
    static byte[] solved = new byte[90];
    static short[] scores = new short[90];
    private static Image icons;

    /**
     * Both tables are indexed by options[3], so the custom theme must stay in 0..5.
     */
    private static final int[] BACKGROUNDS = {0xf0e0c8, 0xf0d8d0, 0xd8e0f0, 0xe0d8f0, 0xd8f0d8, 0xf0f0d0};
    private static final int[] HEADERS = {0x7e6a36, 0x902c40, 0x514c8b, 0x4db649, 0x3f7c33, 0x697b95};

    public static void prepare() {
        GfxUtil.graphics.setClip(0, 0, AppContext.screenWidth, AppContext.screenHeight);
    }

    public static void beginDraw() {
        GfxUtil.fillRect(0, 0, AppContext.screenWidth, AppContext.screenHeight, BACKGROUNDS[options[3]]);
    }

    /** Ends a frame with the soft key labels: 1 left "确定", 2 right "返回", 3 both. */
    public static void flush(int mode) {
        Graphics g = GfxUtil.graphics;
        g.setColor(0);
        if ((mode & 1) != 0)
            g.drawString("确定", 2, AppContext.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
        if ((mode & 2) != 0)
            g.drawString("返回", AppContext.screenWidth - 2, AppContext.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
    }

    public static void fillBox(int x, int y, int w, int h) {
        GfxUtil.fillRect(x, y, w, h, 0xffffff);
        GfxUtil.graphics.setColor(HEADERS[options[3]]);
        GfxUtil.graphics.drawRect(x, y, w - 1, h - 1);
    }

    public static void drawPanel(int x, int y, int w, int h, int a, int b, int c) {
        GfxUtil.fillRect(x, y, w, h, HEADERS[options[3]]);
    }

    /** Icon id of the 12×12 icon sheet, in one of its three styles. */
    public static void drawIcon(int x, int y, int id, int style) {
        if (icons == null)
            icons = ImageLoader.loadNamed("icons.png");
        // The sheet is 16 icons wide, and each style starts 5 rows further down: id 20 in style 1
        // is taken from (48, 72).
        GfxUtil.drawRegion(icons, x, y, id % 16 * 12, (id / 16 + style * 5) * 12, 12, 12, 0);
    }

    public static void drawNumber(int x, int y, int n, int style) {
        GfxUtil.drawText(String.valueOf(n), x, y);
    }

    public static void drawLabel(int x, int y, int n, int style, boolean flag) {
        GfxUtil.drawText(String.valueOf(n), x, y);
    }

    /** value, padded with zeros to digits. */
    public static void drawScore(int x, int y, int value, int digits) {
        String s = String.valueOf(value);
        while (s.length() < digits)
            s = "0" + s;
        GfxUtil.drawText(s, x, y);
    }

    /** The pictures solved, n, of a theme's 15. */
    public static void drawCount(int x, int y, int n) {
        GfxUtil.drawText("网格完成", x, y);
        GfxUtil.drawText(n + "/15", x, y + 16);
    }

    /** The title's top bar, with a light band moving along it. */
    public static void drawTitleBar(int elapsed) {
        GfxUtil.fillRect(0, 0, AppContext.screenWidth, 14, HEADERS[options[3]]);
        // The band moves 3 px right each frame and wraps at the screen width: frame 100 on a
        // 240-wide screen puts it at 60.
        GfxUtil.fillRect(elapsed * 3 % AppContext.screenWidth, 0, 30, 14, BACKGROUNDS[options[3]]);
    }

    /** The solved picture, size×size pixels scaled by scale, drawn in a pixel a frame since it was first shown. */
    public static void drawPic(int x, int y, Image picture, int size, int elapsed, int scale, int code, boolean flag) {
        // A new code restarts the reveal from this frame.
        if (code != lastSlot) {
            lastSlot = code;
            picStart = elapsed;
        }
        int[] rgb = new int[size * size];
        picture.getRGB(rgb, 0, size, 0, 0, size, size);
        // Draws the first elapsed - picStart + 1 pixels, capped at size×size: on a 10×10 picture,
        // frame 30 shows 31 pixels and frame 99 shows all 100.
        for (int i = Math.min(rgb.length, elapsed - picStart + 1) - 1; i >= 0; i--)
            GfxUtil.fillRect(x + i % size * scale, y + i / size * scale, scale, scale, rgb[i]);
    }

    /** Width of text id, one of the strings that the screens draw beside the call. */
    public static int textWidth(int id) {
        String s;
        switch (id) {
            case 11: s = "开始游戏"; break;
            case 12: s = "选项关于"; break;
            case 13: s = "最高分"; break;
            case 14: s = "更多游戏"; break;
            case 16: s = "退出"; break;
            case 45: s = "帮助"; break;
            case 84: s = "网格"; break;
            default: s = "按5键"; break;
        }
        // Measures with the buffer's current font, so the width matches the drawn text only while
        // that font stays set.
        return GfxUtil.graphics.getFont().stringWidth(s);
    }

    /** Image id; 9, the screen header, in the current theme's colour. */
    public static Image createImage(int id) {
        Image img = ImageLoader.loadIcon(id);
        if (id != 9)
            return img;
        int[] rgb = new int[img.getWidth() * img.getHeight()];
        img.getRGB(rgb, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());
        for (int i = 0; i < rgb.length; i++)
            rgb[i] = rgb[i] & 0xff000000 | HEADERS[options[3]];
        return Image.createRGBImage(rgb, img.getWidth(), img.getHeight(), true);
    }

    /** Variant (0 plain, 1 highlighted) of image id, which stacks count variants top to bottom. */
    public static Image makeImage(int id, int count, int variant) {
        Image img = ImageLoader.loadIcon(id);
        // Any rows left over from the division are dropped: a 50-high image in 3 variants gives
        // three 16-row strips.
        int h = img.getHeight() / count;
        return Image.createImage(img, 0, variant * h, img.getWidth(), h, 0);
    }

    public static byte getOption(int n) {
        return options[n];
    }

    public static void setOption(int n, int v) {
        // Every change is saved at once.
        options[n] = (byte) v;
        LevelLimit.save();
    }

    public static void applyTheme(int v) {
        // Sets option 1, the level pick, and saves.
        setOption(1, v);
    }

    public static void setTheme(int v) {
        setOption(3, v);
    }

    /** Slot 0: the chosen theme code; slot 1: the chosen picture code. */
    public static void store(int i, int v) {
        slots[i] = v;
    }

    public static int getSlot(int i) {
        return slots[i];
    }

    /** Clears what a visit to the menus leaves behind; saved progress stays. */
    public static void resetAll() {
        slots[0] = slots[1] = 0;
        lastSlot = -1;
    }

    /** Pictures solved in the theme, 15 when all are. */
    public static int getStatus(int themeCode) {
        return status[themeCode];
    }

    /** 0 while the picture is unsolved. */
    public static int cellState(int pictureCode) {
        return solved[pictureCode];
    }

    /** Marks the picture solved, raises its theme's status to it, keeps the score if it is the best, and saves. */
    public static void recordSolved(int pictureCode, int seconds) {
        solved[pictureCode] = 1;
        int theme = pictureCode / 15;
        // status becomes the picture's position in its theme plus one and never drops: solving
        // picture 20 first sets theme 1 to 6.
        if (status[theme] < pictureCode % 15 + 1)
            status[theme] = (byte) (pictureCode % 15 + 1);
        // 0 means no score yet, so a recorded time must be at least 1.
        if (scores[pictureCode] == 0 || seconds < scores[pictureCode])
            scores[pictureCode] = (short) seconds;
        LevelLimit.save();
    }

    /** Best score of the picture, 0 when none. */
    public static int getScore(int pictureCode) {
        return scores[pictureCode];
    }
}
