/*
 * The test opens the exit confirm three times. Fire on the preset 否 returns to the title. 是,
 * chosen with either the left soft key or '5', leads to state 7, where the left soft key ends the
 * MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    private static void openExitConfirm() {
        Phone.openFromTitle(5, 11);
        Phone.until(() -> AppContext.returnToMenu, "the exit confirm answering keys");
    }

    @Test
    public void exitAnsweredNoReturnsToTitleAndYesThenYesEndsTheGame() {
        Phone.startToTitle();
        openExitConfirm();
        assertEquals(1, NonogramScreen.selectedIndex);
        Phone.press(Phone.FIRE);
        Phone.waitFor(5);

        openExitConfirm();
        Phone.press(Phone.UP);
        assertEquals(0, NonogramScreen.selectedIndex);
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitFor(7);
        Phone.back(5);

        openExitConfirm();
        Phone.press(Phone.UP);
        // '5' polls as 6, which the confirm treats as fire.
        Phone.press('5');
        Phone.waitFor(7);
        // goTo clears returnToMenu on every state change, so the confirm stops answering keys.
        assertFalse(AppContext.returnToMenu);
        NonogramMidlet game = AppContext.midlet;
        Phone.press(Phone.SOFT_LEFT);
        Phone.until(() -> MIDletBridge.getCurrentMIDlet() != game, "the game ended");
    }
}
