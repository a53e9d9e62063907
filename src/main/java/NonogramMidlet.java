/*
 * startApp wires up AppContext, loads saved data, builds the two screens, sizes the frame buffer
 * from the menu canvas and enters state 0 before it starts the loop thread. Each frame, run
 * answers the exit confirm's keys, lets SceneManager.current handle input and render into the
 * buffer, pushes the buffer to the display, and then sleeps out the rest of FRAME_MS. destroyApp
 * ends the loop by clearing loop.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/** The start class: shows the game canvas and runs the frame loop. */
public class NonogramMidlet extends MIDlet implements Runnable {
    private static final int FRAME_MS = 80;
    private volatile Thread loop;

    protected void startApp() {
        // startApp can run again after pauseApp, and returning here keeps a single loop thread and
        // the existing screens.
        if (loop != null)
            return;
        AppContext.midlet = this;
        AppContext.soundPlayer = new SoundSetting();
        LevelLimit.load();
        SceneManager.menu = new NonogramScreen();
        SceneManager.menu.setFullScreenMode(true);
        SceneManager.puzzle = new PuzzleScreen();
        SceneManager.puzzle.setFullScreenMode(true);
        SceneManager.current = null;
        AppContext.screenWidth = SceneManager.menu.getWidth();
        AppContext.screenHeight = SceneManager.menu.getHeight();
        GfxUtil.buffer = Image.createImage(AppContext.screenWidth, AppContext.screenHeight);
        GfxUtil.graphics = GfxUtil.buffer.getGraphics();
        SceneManager.goTo(0);
        loop = new Thread(this);
        loop.start();
    }

    protected void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        loop = null;
        AppContext.soundPlayer.stop();
        notifyDestroyed();
    }

    /** The exit confirm (state 11): up/down between 是 and 否; 是 → the link prompt, 否 or back → title. */
    private static void answerExit() {
        switch (KeyInput.poll()) {
            case 3: // up
            case 13:
                NonogramScreen.selectedIndex = 0;
                break;
            case 9: // down
            case 14:
                NonogramScreen.selectedIndex = 1;
                break;
            case 6:
            case 17:
            case 23:
                SceneManager.goTo(NonogramScreen.selectedIndex == 0 ? 7 : 5);
                break;
            case 22:
                SceneManager.goTo(5);
                break;
            default:
                break;
        }
        // The key is cleared so the screen's handleInput, which runs next in the same frame, does
        // not act on it again.
        KeyInput.clear();
    }

    public void run() {
        while (loop == Thread.currentThread()) {
            long start = System.currentTimeMillis();
            // KeyInput's synchronized static methods lock this class, so a key press cannot land
            // between a poll and its clear.
            synchronized (KeyInput.class) {
                if (AppContext.returnToMenu)
                    answerExit();
                SceneManager.current.handleInput();
            }
            SceneManager.current.render();
            SceneManager.current.repaint();
            SceneManager.current.serviceRepaints();
            BaseCanvas.elapsed++;
            try {
                // A frame that took 30 ms sleeps for 50 ms, and one that took 100 ms still sleeps
                // for 1 ms.
                Thread.sleep(Math.max(1, FRAME_MS - (System.currentTimeMillis() - start)));
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
