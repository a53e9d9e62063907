/*
 * Steps from the splash through the sound prompt (its cursor moving down to 1 and back up to 0)
 * and the press-5 screen to the title.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {
    @Test
    public void splashThenSoundPromptThenPressFiveThenTitle() {
        Phone.start();
        assertEquals(0, BaseCanvas.stateId);
        Phone.waitFor(2);
        assertEquals(0, NonogramScreen.selectedIndex);
        Phone.press(Phone.DOWN);
        assertEquals(1, NonogramScreen.selectedIndex);
        Phone.press(Phone.UP);
        assertEquals(0, NonogramScreen.selectedIndex);
        Phone.press('5');
        Phone.waitFor(4);
        Phone.press('5');
        Phone.waitFor(5);
    }
}
