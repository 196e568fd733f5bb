package text2barcode.utils.graphics;

import java.awt.image.BufferedImage;
import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Pages as images, one at a time.
 */
public abstract class ItImage implements Closeable {

    public abstract BufferedImage getImage(int pageIndex) throws IOException;

    public abstract int getPageCount();

    public List<BufferedImage> list() throws IOException {
        List<BufferedImage> images = new ArrayList<BufferedImage>();
        for (int i = 0; i < getPageCount(); i++) {
            images.add(getImage(i));
        }
        return images;
    }

    /**
     * Nothing to release, unless a subclass holds something.
     */
    public void close() throws IOException {
    }
}
