import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/** Loads the numbered image and data resources. */
public final class ImageLoader {
    public static Image loadIcon(int id) {
        return loadNamed(id + ".png");
    }

    public static Image loadNamed(String name) {
        try {
            // Resources sit at the jar root; an IOException prints its trace and gives null.
            return Image.createImage("/" + name);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The banner behind a label: image id; the label itself is drawn by the caller. */
    public static Image loadStamp(int id, String label) {
        return loadIcon(id);
    }

    /** The bytes of data resource id. */
    public static byte[] loadData(int id) {
        try {
            InputStream in = ImageLoader.class.getResourceAsStream("/" + id + ".dat");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies one byte at a time until read() returns -1 at the end of the stream.
            for (int b; (b = in.read()) >= 0; )
                out.write(b);
            in.close();
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
