/** The key pressed since the last clear(), as the game's key codes. */
public final class KeyInput {
    /**
     * Only the latest press is kept: two presses within one frame leave just the second.
     */
    private static int pending;

    /** Called by the canvas on a key press, with the device's raw key code. */
    static synchronized void press(int raw) {
        pending = raw;
    }

    /** 1..10 for '0'..'9', 11 '*', 12 '#', 13..17 up, down, left, right, fire, 22 right soft key, 23 left soft key; else 0. */
    public static synchronized int poll() {
        if (pending >= '0' && pending <= '9')
            return pending - '0' + 1;
        switch (pending) {
            case '*': return 11;
            case '#': return 12;
            case -1: return 13;
            case -2: return 14;
            case -3: return 15;
            case -4: return 16;
            case -5: return 17;
            case -7: return 22;
            case -6: return 23;
            default: return 0;
        }
    }

    public static synchronized void clear() {
        pending = 0;
    }
}
