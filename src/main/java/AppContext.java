/** What the screens share: the canvas size, the MIDlet, the sound player and the last key. */
public final class AppContext {
    /**
     * Set once in startApp from the full-screen menu canvas; the frame buffer and both canvases
     * use this size.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static NonogramMidlet midlet;
    public static SoundSetting soundPlayer;
    /** Raw key code of the last press; the options screen reads -3 and -4 and sets it back to 0. */
    public static int lastKey;
    public static boolean linkCheck;
    /** Set while the exit confirm (state 11) is up: the frame loop answers its keys. */
    public static boolean returnToMenu;

    /** The MIDlet's application property, null when absent. */
    public static String readSetting(String name) {
        // midlet must be set first; startApp sets it before anything else runs.
        return midlet.getAppProperty(name);
    }

    /** Writes value to the console. */
    public static void writeSetting(String value) {
        System.out.println(value);
    }
}
