/** Scroll and dialog state shared by the credits, the help and the puzzle's back prompt. */
public final class ScrollState {
    /**
     * Static, so one scroll position is shared by whichever screen uses it.
     */
    public static int originX;
    public static int originY;
    public static int scrollY;
    public static int scrollStart;
    public static javax.microedition.lcdui.Image image;
    public static boolean pending;
    /** The puzzle's back prompt is up. */
    public static boolean active;
}
