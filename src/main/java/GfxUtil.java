/*
 * Static drawing helpers over one shared Graphics, which NonogramMidlet.startApp takes from the
 * off-screen buffer image. BaseCanvas.paint copies that image to the screen, so anything drawn
 * here shows only after the frame loop repaints. Each helper anchors at the top-left corner and
 * draws within whatever clip graphics holds.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Drawing into the off-screen frame buffer that the canvas shows. */
public final class GfxUtil {
    static Image buffer;
    public static Graphics graphics;
    private static final int[] savedClip = new int[4];

    public static void fillRect(int x, int y, int w, int h, int argb) {
        graphics.setColor(argb);
        graphics.fillRect(x, y, w, h);
    }

    public static void drawImage(Image img, int x, int y) {
        graphics.drawImage(img, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public static void drawText(String s, int x, int y) {
        graphics.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public static void drawRegion(Image img, int x, int y, int srcX, int srcY, int w, int h, int transform) {
        graphics.drawRegion(img, srcX, srcY, w, h, transform, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public static int imageWidth(Image img) {
        return img.getWidth();
    }

    public static int imageHeight(Image img) {
        return img.getHeight();
    }

    /**
     * Keeps a single saved rectangle: a second pushClip before popClip overwrites the first, so
     * calls cannot nest.
     */
    public static void pushClip() {
        savedClip[0] = graphics.getClipX();
        savedClip[1] = graphics.getClipY();
        savedClip[2] = graphics.getClipWidth();
        savedClip[3] = graphics.getClipHeight();
    }

    public static void popClip() {
        graphics.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
    }

    public static void setClip(int x, int y, int w, int h) {
        graphics.setClip(x, y, w, h);
    }
}
