/*
 * Drives the game only through key presses: the title is reached once for the whole class, each
 * test clears the game's progress arrays first, then walks in through theme select, picture select
 * or the puzzle, checks fields of the screens and of Painter, and presses back until the title is
 * showing again. The next test relies on that last step, because it starts at the title.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Theme select, picture select and the puzzle; each test starts and ends at the title. */
public class PuzzleTest {
    @BeforeClass
    public static void startGame() {
        Phone.startToTitle();
    }

    @Before
    public void noProgress() {
        // Cleared before every test, so that a picture solved by an earlier test cannot unlock
        // themes or pictures or move a cursor in a later one.
        Arrays.fill(Painter.status, (byte) 0);
        Arrays.fill(Painter.solved, (byte) 0);
        Arrays.fill(Painter.scores, (short) 0);
    }

    private static PuzzleScreen puzzle() {
        return (PuzzleScreen) SceneManager.puzzle;
    }

    /** Title → first theme → picture select → its cursor's picture. */
    private static void openPuzzle() {
        Phone.openFromTitle(0, 6);
        Phone.press(Phone.FIRE);
        Phone.waitFor(13);
        Phone.press(Phone.FIRE);
        Phone.waitFor(64);
    }

    /** Moves the cursor to a cell and presses 5 there. */
    private static void toggle(int x, int y) {
        // Moves are relative to the current cursor: from (3, 2) to (1, 5), dx is -2, giving two
        // presses of '4', and dy is 3, giving three presses of '8'.
        int dx = x - puzzle().cursorX, dy = y - puzzle().cursorY;
        for (int i = 0; i < Math.abs(dx); i++)
            Phone.press(dx > 0 ? '6' : '4');
        for (int i = 0; i < Math.abs(dy); i++)
            Phone.press(dy > 0 ? '8' : '2');
        Phone.press('5');
    }

    @Test
    public void solvingByKeysRecordsThePictureAndOpensTheNext() throws Exception {
        openPuzzle();
        // Pixels whose RGB bits are all zero (alpha masked off) are the cells that must be filled.
        BufferedImage picture = ImageIO.read(PuzzleTest.class.getResource("/47.png"));
        // The extra cell at (0, 0) keeps the board unsolved while the picture's cells are filled,
        // so the game must still be in state 64 afterwards. Clearing that cell again completes the
        // picture and returns to state 13.
        toggle(0, 0);  // not in the picture
        for (int y = 0; y < 10; y++)
            for (int x = 0; x < 10; x++)
                if ((picture.getRGB(x, y) & 0xffffff) == 0)
                    toggle(x, y);
        assertEquals(64, BaseCanvas.stateId);
        toggle(0, 0);
        Phone.waitFor(13);
        assertEquals(1, Painter.cellState(0));
        assertEquals(1, Painter.getStatus(0));
        assertTrue(Painter.getScore(0) >= 1 && Painter.getScore(0) <= 9999);
        // After the solve, the picture cursor has moved on to cell 1.
        assertEquals(1, Phone.screenField("selectedCell"));
        Phone.back(6, 5);
    }

    @Test
    public void backPromptAnsweredNoThenYes() {
        openPuzzle();
        // The first SOFT_LEFT raises the prompt and SOFT_RIGHT declines it, leaving the puzzle
        // open. Later, two SOFT_LEFT presses raise the prompt again and accept it, which leads
        // back to the title.
        Phone.press(Phone.SOFT_LEFT);
        assertTrue(ScrollState.active);
        Phone.press(Phone.SOFT_RIGHT);
        assertFalse(ScrollState.active);
        assertEquals(64, BaseCanvas.stateId);
        Phone.press(Phone.SOFT_LEFT);
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitFor(5);
    }

    @Test
    public void themeOpensOnlyWhenThePreviousIsFinished() {
        Phone.openFromTitle(0, 6);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.FIRE);
        assertEquals(6, BaseCanvas.stateId);
        // The second theme is refused while this status entry is 0, and opens once it is 15.
        Painter.status[NonogramScreen.levelTable[0]] = 15;
        Phone.press(Phone.FIRE);
        Phone.waitFor(13);
        assertEquals(NonogramScreen.levelTable[1], Painter.getSlot(0));
        Phone.back(6, 5);
    }

    @Test
    public void pictureCursorReachesSolvedPicturesAndTheNextOnly() {
        Painter.status[0] = 6;
        Phone.openFromTitle(0, 6);
        Phone.press(Phone.FIRE);
        Phone.waitFor(13);
        // With status[0] at 6, the cursor starts on cell 6. Neither RIGHT nor DOWN moves it past
        // that cell, while UP reaches cell 1.
        assertEquals(6, Phone.screenField("selectedCell"));
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.DOWN);
        assertEquals(6, Phone.screenField("selectedCell"));
        Phone.press(Phone.UP);
        assertEquals(1, Phone.screenField("selectedCell"));
        Phone.press(Phone.DOWN);
        assertEquals(6, Phone.screenField("selectedCell"));
        Phone.back(6, 5);
    }

    @Test
    public void cluesAreTheRunsOfThePicture() {
        openPuzzle();
        // Entries 0 to 9 of clues are the rows and entries from 10 on are the columns, each
        // listing the lengths of the black runs in that line.
        int[][] rows = {{1, 1}, {2, 2}, {8}, {1, 4, 1}, {8}, {3, 3}, {8}, {6}, {4}, {}};
        for (int y = 0; y < 10; y++)
            assertArrayEquals(rows[y], puzzle().clues[y]);
        assertArrayEquals(new int[] {}, puzzle().clues[10]);
        assertArrayEquals(new int[] {7}, puzzle().clues[11]);
        assertArrayEquals(new int[] {2, 4}, puzzle().clues[12]);
        assertFalse(puzzle().lineDone(0));
        toggle(1, 0);
        toggle(8, 0);
        assertTrue(puzzle().lineDone(0));
        // Row 0 now has cells 1, 8 and 9 filled, so its runs are {1, 2}, which no longer match the
        // clue {1, 1}.
        toggle(9, 0);
        assertFalse(puzzle().lineDone(0));
        Phone.back(13, 6, 5);
    }
}
