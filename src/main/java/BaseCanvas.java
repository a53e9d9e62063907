import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/** A game screen: a state machine on stateId, drawn into GfxUtil's buffer once a frame. */
public abstract class BaseCanvas extends Canvas {
    public static int stateId;
    /** Frames since the state was entered. */
    public static int elapsed;
    public static int linkFlag;

    public abstract void enterState();

    public abstract void releaseResources();

    public abstract void handleInput();

    public abstract void render();

    /**
     * Runs on the event thread; press() shares KeyInput's lock with the frame loop's input step.
     */
    protected void keyPressed(int keyCode) {
        AppContext.lastKey = keyCode;
        KeyInput.press(keyCode);
    }

    protected void paint(Graphics g) {
        // Only copies the finished buffer; all drawing happens in render() on the loop thread.
        g.drawImage(GfxUtil.buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }
}
