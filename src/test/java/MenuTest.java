/*
 * Drives the running game by key presses and checks states and screen fields after each one.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.BeforeClass;
import org.junit.Test;

/** The title menu and the screens it opens; each test starts and ends at the title. */
public class MenuTest {
    @BeforeClass
    public static void startGame() {
        Phone.startToTitle();
    }

    @Test
    public void titleCursorMovesInTwoColumnsAndOpensItsItem() {
        Phone.openFromTitle(0, 6);
        Phone.back(5);
        // From the start position, two downs reach 4 and a third stays there. Two rights stop at
        // 5, and up from 5 lands on 3, since each row holds two items.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        assertEquals(4, Phone.screenField("cursorIndex"));
        Phone.press(Phone.DOWN);
        assertEquals(4, Phone.screenField("cursorIndex"));
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.RIGHT);
        assertEquals(5, Phone.screenField("cursorIndex"));
        Phone.press(Phone.UP);
        assertEquals(3, Phone.screenField("cursorIndex"));
        Phone.press(Phone.FIRE);
        Phone.waitFor(9);
        Phone.back(5);
    }

    @Test
    public void moreGamesHandsThePortalLinkToTheHostAndStaysOnTheTitle() {
        ByteArrayOutputStream host = new ByteArrayOutputStream();
        PrintStream console = System.out;
        // AppContext.writeSetting prints to System.out, so the console is swapped for a buffer the
        // test can search. The finally block restores it even when the wait fails.
        System.setOut(new PrintStream(host, true));
        try {
            Phone.openFromTitle(1, 5);
            Phone.until(() -> host.toString().contains("http://portal.example/"), "the host reporting the link");
        } finally {
            System.setOut(console);
        }
        assertEquals(5, BaseCanvas.stateId);
    }

    @Test
    public void helpTurnsSectionsAndScrolls() {
        Phone.openFromTitle(4, 10);
        Phone.press(Phone.LEFT);
        assertEquals(0, Phone.screenField("rankIndex"));
        // Seven rights from 0 expect 1 through 6, with the last press clamped at 6; three lefts
        // then give 3.
        for (int i = 1; i <= 7; i++) {
            Phone.press(Phone.RIGHT);
            assertEquals(Math.min(i, 6), Phone.screenField("rankIndex"));
        }
        Phone.press(Phone.LEFT);
        Phone.press(Phone.LEFT);
        Phone.press(Phone.LEFT);
        assertEquals(3, Phone.screenField("rankIndex"));
        Phone.press(Phone.UP);
        assertEquals(0, Phone.screenField("helpScroll"));
        // The scroll maximum is the help's line count minus the lines shown. The loop presses down
        // once past it to check the clamp.
        int lines = Phone.screenField("lineCount") - Phone.screenField("visibleLines");
        for (int i = 1; i <= lines + 1; i++) {
            Phone.press(Phone.DOWN);
            assertEquals(Math.min(i, lines), Phone.screenField("helpScroll"));
        }
        Phone.back(5);
    }

    @Test
    public void optionsOpenAboutAndStaffAndComeBack() {
        Phone.openFromTitle(3, 9);
        // Down, then the left soft key, opens state 14. A second down, then fire, opens state 15,
        // and back passes through 9 to the title.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitFor(14);
        Phone.back(9);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitFor(15);
        Phone.back(9, 5);
    }

    @Test
    public void bestScoresAndThemeSelectOpenAndGoBack() {
        Phone.openFromTitle(2, 8);
        Phone.back(5);
        Phone.openFromTitle(0, 6);
        Phone.back(5);
    }
}
