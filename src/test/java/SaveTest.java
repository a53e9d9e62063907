/*
 * Checks that settings and progress written to file-backed record stores outlive destroying the
 * MIDlet and starting it again in the same JVM. The store directory is deleted first, so that
 * nothing from an earlier run can be read back.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class SaveTest {
    /**
     * Deletes depth-first, because a directory can only be deleted once it is empty.
     */
    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null)
            for (File c : children)
                delete(c);
        f.delete();
    }

    @Test
    public void settingsAndProgressSurviveARestart() throws Exception {
        delete(new File(System.getProperty("user.home"), ".microemulator"));
        Phone.start("--rms", "file");
        Phone.waitFor(2);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitFor(4);
        Phone.press('5');
        Phone.waitFor(5);
        Painter.status[NonogramScreen.levelTable[0]] = 15;
        Phone.press(Phone.DOWN);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitFor(9);
        assertEquals(1, NonogramScreen.soundOn);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.RIGHT);
        Phone.until(() -> Painter.getOption(3) == 1, "theme 1 chosen");

        // The static fields are reset after shutdown, so any value seen after the restart must
        // have been loaded from the store rather than left over in memory.
        MIDletBridge.getMIDletAccess().destroyApp(true);
        Arrays.fill(Painter.options, (byte) 0);
        Arrays.fill(Painter.status, (byte) 0);
        LevelLimit.unlockedLevel = 0;
        Phone.start("--rms", "file");
        Phone.waitFor(2);
        assertEquals(1, NonogramScreen.selectedIndex);
        assertEquals(1, Painter.getOption(2));
        assertEquals(1, Painter.getOption(3));
        assertEquals(15, Painter.getStatus(NonogramScreen.levelTable[0]));
        assertEquals(1, LevelLimit.unlockedLevel);
    }
}
