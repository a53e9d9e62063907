/** The highest custom theme that may be chosen in the options. */
public final class LevelLimit {
    public static byte unlockedLevel;

    public static void save() {
    }
}
