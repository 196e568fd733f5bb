/*
 * Wraps one image as a one-page ItImage, and any page index gives back that same image.
 */
package text2barcode.utils.graphics;

import java.awt.image.BufferedImage;

public class SingleImage extends ItImage {
    public final BufferedImage image;

    public SingleImage(BufferedImage image) {
        this.image = image;
    }

    public BufferedImage getImage(int pageIndex) {
        return image;
    }

    public int getPageCount() {
        return 1;
    }
}
