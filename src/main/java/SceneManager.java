import javax.microedition.lcdui.Display;

/** Switches states: state 64 runs on the puzzle screen, all others on the menu screen. */
public final class SceneManager {
    static BaseCanvas menu;
    static BaseCanvas puzzle;
    static BaseCanvas current;

    public static void goTo(int state) {
        if (current != null)
            current.releaseResources();
        // Every switch closes the exit confirm. setCurrent runs only when the canvas changes, but
        // enterState runs every time.
        AppContext.returnToMenu = false;
        BaseCanvas.elapsed = 0;
        BaseCanvas.stateId = state;
        BaseCanvas next = state == 64 ? puzzle : menu;
        if (next != current) {
            current = next;
            Display.getDisplay(AppContext.midlet).setCurrent(next);
        }
        next.enterState();
    }
}
