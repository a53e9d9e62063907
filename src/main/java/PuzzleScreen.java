import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The puzzle (state 64): fill the grid's cells so that each row's and column's runs of filled
 * cells match the clue numbers beside them; then the picture is solved.
 */
public final class PuzzleScreen extends BaseCanvas {
    private static final int CELL = 14;
    private int code;               // picture code
    int size;                       // the grid is size × size
    private boolean[] picture;      // the picture's filled cells
    byte[] cells;                   // 0 empty, 1 filled, 2 crossed out
    int[][] clues;                  // runs of each row (0..size-1), then of each column
    int cursorX;
    int cursorY;
    private long startTime;

    public final void enterState() {
        Painter.prepare();
        ScrollState.active = false;
        code = Painter.getSlot(1);
        // Picture images start at id 47. The image must be square, because its width sets the grid
        // size.
        Image image = ImageLoader.loadIcon(code + 47);
        size = image.getWidth();
        int[] rgb = new int[size * size];
        image.getRGB(rgb, 0, size, 0, 0, size, size);
        picture = new boolean[size * size];
        for (int i = 0; i < rgb.length; i++)
            picture[i] = (rgb[i] & 0xffffff) == 0;     // a black pixel is a filled cell
        cells = new byte[size * size];
        clues = new int[size * 2][];
        for (int line = 0; line < size * 2; line++)
            clues[line] = runs(line, true);
        cursorX = 0;
        cursorY = 0;
        startTime = System.currentTimeMillis();
    }

    public final void releaseResources() {
        picture = null;
        cells = null;
        clues = null;
    }

    /** Runs of filled cells in line (rows first, then columns), of the picture or of the grid. */
    private int[] runs(int line, boolean ofPicture) {
        // size entries are enough, because a line of size cells holds at most (size + 1) / 2 runs.
        int[] found = new int[size];
        int count = 0;
        boolean inRun = false;
        for (int i = 0; i < size; i++) {
            int cell = line < size ? line * size + i : i * size + line - size;
            // Crossed-out cells (2) count as empty.
            boolean filled = ofPicture ? picture[cell] : cells[cell] == 1;
            if (filled && !inRun)
                count++;
            if (filled)
                found[count - 1]++;
            inRun = filled;
        }
        int[] result = new int[count];
        System.arraycopy(found, 0, result, 0, count);
        return result;
    }

    /** The line's filled cells match its clue numbers. */
    boolean lineDone(int line) {
        int[] now = runs(line, false);
        if (now.length != clues[line].length)
            return false;
        for (int i = 0; i < now.length; i++)
            if (now[i] != clues[line][i])
                return false;
        return true;
    }

    public final void handleInput() {
        if (ScrollState.active) {
            NonogramScreen.handleDialogInput();
            KeyInput.clear();
            return;
        }
        int cell = cursorY * size + cursorX;
        switch (KeyInput.poll()) {
            case 3: // up
            case 13:
                if (cursorY > 0)
                    cursorY--;
                break;
            case 9: // down
            case 14:
                if (cursorY < size - 1)
                    cursorY++;
                break;
            case 5: // left
            case 15:
                if (cursorX > 0)
                    cursorX--;
                break;
            case 7: // right
            case 16:
                if (cursorX < size - 1)
                    cursorX++;
                break;
            case 6: // fill or clear
            case 17:
                // Fire on a crossed-out cell fills it. Only filling runs the solved check.
                cells[cell] = (byte) (cells[cell] == 1 ? 0 : 1);
                checkSolved();
                break;
            case 11: // cross out or clear the cross
            case 12:
                cells[cell] = (byte) (cells[cell] == 2 ? 0 : 2);
                break;
            case 23:
                // While active, input goes to NonogramScreen's dialog handler and drawing goes to
                // its back prompt.
                ScrollState.active = true;
                break;
            case 22:
                SceneManager.goTo(13);
                break;
            default:
                break;
        }
        KeyInput.clear();
    }

    /** Solved when the filled cells are exactly the picture's: record it and go back to picture select. */
    private void checkSolved() {
        // Crosses do not matter: a cell matches when it is filled exactly where the picture is
        // black.
        for (int i = 0; i < cells.length; i++)
            if ((cells[i] == 1) != picture[i])
                return;
        int seconds = (int) ((System.currentTimeMillis() - startTime) / 1000);
        // Clamped to 1..9999 so the time fits the short score and is never 0, the value for no
        // score.
        Painter.recordSolved(code, Math.max(1, Math.min(9999, seconds)));
        SceneManager.goTo(13);
    }

    public final void render() {
        if (ScrollState.active) {
            NonogramScreen.renderBackPrompt();
            return;
        }
        Graphics g = GfxUtil.graphics;
        Painter.beginDraw();
        // The grid sits 10 px from the right edge and 30 from the bottom, leaving the left and top
        // for clues: 10×10 on 240×320 starts at (90, 150).
        int gridX = AppContext.screenWidth - size * CELL - 10;
        int gridY = AppContext.screenHeight - size * CELL - 30;
        int lineHeight = g.getFont().getHeight() - 2;
        g.setColor(0);
        for (int line = 0; line < size * 2; line++) {
            if (lineDone(line))
                continue;  // a line's numbers go once its filled cells match them
            int[] numbers = clues[line];
            // Numbers are drawn from the last run outward, so the last run's number sits next to
            // the grid.
            for (int i = numbers.length - 1, k = 0; i >= 0; i--, k++) {
                String n = String.valueOf(numbers[i]);
                if (line < size)
                    g.drawString(n, gridX - 4 - k * 12, gridY + line * CELL + CELL, Graphics.BOTTOM | Graphics.RIGHT);
                else
                    g.drawString(n, gridX + (line - size) * CELL + CELL / 2, gridY - 2 - k * lineHeight, Graphics.BOTTOM | Graphics.HCENTER);
            }
        }
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int cx = gridX + x * CELL;
                int cy = gridY + y * CELL;
                byte state = cells[y * size + x];
                GfxUtil.fillRect(cx, cy, CELL, CELL, state == 1 ? 0 : 0xffffff);
                g.setColor(0x808080);
                // drawRect covers CELL + 1 pixels, so the borders of neighbouring cells overlap by
                // one.
                g.drawRect(cx, cy, CELL, CELL);
                if (state == 2) {
                    g.drawLine(cx + 3, cy + 3, cx + CELL - 3, cy + CELL - 3);
                    g.drawLine(cx + CELL - 3, cy + 3, cx + 3, cy + CELL - 3);
                }
            }
        }
        g.setColor(0xff0000);
        g.drawRect(gridX + cursorX * CELL, gridY + cursorY * CELL, CELL, CELL);
        // A second rectangle inside the first makes the cursor 2 px thick.
        g.drawRect(gridX + cursorX * CELL + 1, gridY + cursorY * CELL + 1, CELL - 2, CELL - 2);
        Painter.flush(3);
    }
}
