import static org.junit.Assert.fail;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Runs the game in MicroEmulator's headless mode and presses its keys as a user does. */
final class Phone {
    /**
     * Negative codes are the device's special keys; digit keys are sent as their character codes,
     * so '5' is 53.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    /** Starts the game; hostOptions go before the MIDlet, e.g. "--rms", "file". */
    static void start(String... hostOptions) {
        // The system class loader makes the game's static fields the same ones the tests read and
        // set.
        java.util.List<String> args = new java.util.ArrayList<>(java.util.List.of("--usesystemclassloader", "--resizableDevice", "240", "320"));
        args.addAll(java.util.List.of(hostOptions));
        // The MIDlet class name must come last, after any host options.
        args.add("NonogramMidlet");
        Headless.main(args.toArray(new String[0]));
    }

    /** Starts the game and answers the sound prompt and the press-5 screen. */
    static void startToTitle() {
        start();
        waitFor(2);
        press(SOFT_LEFT);
        waitFor(4);
        press('5');
        waitFor(5);
    }

    /** From the title: moves the cursor to item (left to item 0, then right) and opens it. */
    static void openFromTitle(int item, int state) {
        // This assumes left stops at item 0 and the cursor is never more than five presses from
        // it.
        for (int i = 0; i < 5; i++)
            press(LEFT);
        for (int i = 0; i < item; i++)
            press(RIGHT);
        press(SOFT_LEFT);
        waitFor(state);
    }

    /** Presses back once for each state and waits for it. */
    static void back(int... states) {
        for (int state : states) {
            press(SOFT_RIGHT);
            waitFor(state);
        }
    }

    /** Presses and releases a key (a raw key code), then waits until a frame has taken it. */
    static void press(int key) {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.keyPressed(key);
        display.keyReleased(key);
        // the host queues key events: once a call queued behind them has run, the game has the key
        AtomicBoolean delivered = new AtomicBoolean();
        // Keys are not delivered until a call queued after them has run.
        display.getDisplay().callSerially(() -> delivered.set(true));
        until(delivered::get, "key " + key + " delivered");
        // Waiting for the game to consume the key keeps the next press from arriving in the same
        // frame.
        until(() -> KeyInput.poll() == 0, "key " + key + " taken");
    }

    /** Waits until the game is in state and has shown a frame of it. */
    static void waitFor(int state) {
        // The elapsed check makes sure the new state has drawn a frame, not just been switched to.
        until(() -> BaseCanvas.stateId == state && BaseCanvas.elapsed > 0, "state " + state);
    }

    static void until(BooleanSupplier condition, String what) {
        // Each wait fails after 30 seconds, polling every 5 ms.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                fail("timed out waiting for " + what);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A private field of the menu screen. */
    static int screenField(String name) {
        try {
            java.lang.reflect.Field f = NonogramScreen.class.getDeclaredField(name);
            f.setAccessible(true);
            // This reads the field from the menu instance, and only works for int fields.
            return f.getInt(SceneManager.menu);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
