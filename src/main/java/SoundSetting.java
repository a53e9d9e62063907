/** Sound on or off, and the player of the game's sounds. */
public final class SoundSetting {
    static boolean on;

    public static void setSound(boolean enabled) {
        on = enabled;
        if (!enabled && AppContext.soundPlayer != null)
            AppContext.soundPlayer.stop();
    }

    /** Plays sound id while sound is on. */
    public void play(int id) {
    }

    public void stop() {
    }
}
