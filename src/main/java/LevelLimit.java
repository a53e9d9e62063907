/*
 * Saves and restores the game's persistent state as one record in the record store named by STORE.
 * save writes Painter's options, status, solved and scores arrays, with unlockedLevel, into a byte
 * array. load reads the same fields back in the same order, so the two methods must change
 * together. NonogramMidlet.startApp calls load before any screen is built.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/** The highest custom theme that may be chosen in the options; keeps all saved data. */
public final class LevelLimit {
    public static byte unlockedLevel;
    private static final String STORE = "nonogram";

    /** Writes the options, the progress and unlockedLevel to the record store. */
    public static void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // With the current array sizes the record holds 4 option bytes, 1 level byte, 6 status
            // bytes, 90 solved bytes and 90 shorts, 281 bytes in all.
            out.write(Painter.options);
            out.writeByte(unlockedLevel);
            out.write(Painter.status);
            out.write(Painter.solved);
            for (int i = 0; i < Painter.scores.length; i++)
                out.writeShort(Painter.scores[i]);
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            // The first save adds the store's first record, whose id is 1, and later saves
            // overwrite that id.
            if (store.getNumRecords() == 0)
                store.addRecord(data, 0, data.length);
            else
                store.setRecord(1, data, 0, data.length);
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Reads what save() wrote; with nothing saved, everything starts at 0. */
    static void load() {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            if (store.getNumRecords() > 0) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                in.readFully(Painter.options);
                unlockedLevel = in.readByte();
                in.readFully(Painter.status);
                in.readFully(Painter.solved);
                for (int i = 0; i < Painter.scores.length; i++)
                    Painter.scores[i] = in.readShort();
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
