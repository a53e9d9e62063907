/*
 * Checks that presses on the options screen reach Painter's stored options, the sound player and
 * unlockedLevel. Also checks that the best scores screen turns pages and scrolls within its
 * bounds.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

/** Sound, the custom theme and best scores; each test starts and ends at the title. */
public class OptionsTest {
    @BeforeClass
    public static void startGame() {
        Phone.startToTitle();
    }

    /**
     * Three ups bring the options cursor to row 0 first, and the downs that follow pick the row.
     */
    private static void optionsRow(int row) {
        Phone.openFromTitle(3, 9);
        for (int i = 0; i < 3; i++)
            Phone.press(Phone.UP);
        for (int i = 0; i < row; i++)
            Phone.press(Phone.DOWN);
    }

    @Test
    public void soundAnswerAndOptionsToggleReachTheStoredOptionAndThePlayer() {
        assertEquals(0, Painter.getOption(2));
        assertEquals(Player.STARTED, SoundSetting.player.getState());
        optionsRow(0);
        assertEquals(0, NonogramScreen.soundOn);
        Phone.press(Phone.RIGHT);
        // The stored option changes through the frame loop, so the test waits for it rather than
        // asserting at once.
        Phone.until(() -> Painter.getOption(2) == 1, "sound off stored");
        Phone.back(5);
        // When sound goes off, SoundSetting.stop closes the player and sets it to null.
        assertNull(SoundSetting.player);
        optionsRow(0);
        Phone.press(Phone.LEFT);
        Phone.until(() -> Painter.getOption(2) == 0, "sound on stored");
        Phone.back(5);
        assertEquals(Player.STARTED, SoundSetting.player.getState());
    }

    @Test
    public void customThemeLimitFollowsFinishedThemes() {
        optionsRow(3);
        assertEquals(0, LevelLimit.unlockedLevel);
        Phone.press(Phone.RIGHT);
        Phone.back(5);
        assertEquals(0, Painter.getOption(3));

        // Two themes at 15, with all their pictures solved, raise the limit to 2. Three rights
        // then stop at 2, and a left gives 1.
        Painter.status[NonogramScreen.levelTable[0]] = 15;
        Painter.status[NonogramScreen.levelTable[1]] = 15;
        optionsRow(3);
        assertEquals(2, LevelLimit.unlockedLevel);
        for (int i = 0; i < 3; i++)
            Phone.press(Phone.RIGHT);
        Phone.back(5);
        assertEquals(2, Painter.getOption(3));
        optionsRow(3);
        Phone.press(Phone.LEFT);
        Phone.back(5);
        assertEquals(1, Painter.getOption(3));
        // Resets both themes so later tests see no finished theme.
        Painter.status[NonogramScreen.levelTable[0]] = Painter.status[NonogramScreen.levelTable[1]] = 0;
    }

    @Test
    public void bestScoresTurnThemesAndScrollWithinBounds() {
        Phone.openFromTitle(2, 8);
        Phone.press(Phone.LEFT);
        assertEquals(0, Phone.screenField("rankIndex"));
        for (int i = 1; i <= 6; i++) {
            Phone.press(Phone.RIGHT);
            assertEquals(Math.min(i, 5), Phone.screenField("rankIndex"));
        }
        Phone.press(Phone.UP);
        assertEquals(0, Phone.screenField("scrollY"));
        int max = Phone.screenField("maxScroll");
        // Each down adds 19 and stops at max. With max 50, the loop runs three times and expects
        // 19, 38 and 50.
        for (int i = 1; i * 19 < max + 19; i++) {
            Phone.press(Phone.DOWN);
            assertEquals(Math.min(i * 19, max), Phone.screenField("scrollY"));
        }
        // Turning a page also puts the scroll back to 0.
        Phone.press(Phone.LEFT);
        assertEquals(4, Phone.screenField("rankIndex"));
        assertEquals(0, Phone.screenField("scrollY"));
        Phone.back(5);
    }
}
