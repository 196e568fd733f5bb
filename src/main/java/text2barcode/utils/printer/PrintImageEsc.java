/*
 * Sends the bitmap as one ESC/POS raster command: an 8-byte header with mode 0, then the width in
 * bytes and the height in dots as little-endian 16-bit values, then the rows.
 */
package text2barcode.utils.printer;

import java.awt.image.BufferedImage;
import java.io.IOException;

import tprinter.connection.PrinterSocket;

/**
 * The picture as an ESC/POS raster (GS v 0).
 */
public class PrintImageEsc extends PrintContent {

    public PrintImageEsc(int w, int h, BufferedImage img, boolean dither) {
        super(w, h, img, dither);
    }

    public static PrintContent scale(int w, int h, BufferedImage img, boolean dither) {
        return new PrintImageEsc(w, h, img, dither);
    }

    @Override
    public void writeTo(PrinterSocket printer) throws IOException {
        // For 16 by 2 dots the header is 1D 76 30 00 02 00 02 00.
        printer.write(new byte[] {0x1D, 'v', '0', 0,
                (byte) bytesPerRow, (byte) (bytesPerRow >> 8), (byte) h, (byte) (h >> 8)});
        printer.write(data);
    }
}
