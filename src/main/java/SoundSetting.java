import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/** Sound on or off, and the player of the game's sounds (MIDI resources by number). */
public final class SoundSetting {
    /**
     * Static: all SoundSetting instances share one on flag and one player.
     */
    static boolean on;
    static Player player;

    public static void setSound(boolean enabled) {
        on = enabled;
        if (!enabled && AppContext.soundPlayer != null)
            AppContext.soundPlayer.stop();
    }

    /** Plays sound id over and over, in place of what plays, while sound is on. */
    public void play(int id) {
        if (!on)
            return;
        // Closes the old player first so that only one sound plays.
        stop();
        try {
            player = Manager.createPlayer(getClass().getResourceAsStream("/" + id + ".mid"), "audio/midi");
            // -1 loops forever, until stop() closes the player.
            player.setLoopCount(-1);
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        if (player != null) {
            player.close();
            player = null;
        }
    }
}
