/*
 * Writes the bitmap as a whole ZPL label holding one graphic field at the origin, with each byte
 * as two hex digits.
 */
package text2barcode.utils.printer;

import java.awt.image.BufferedImage;
import java.io.IOException;

import tprinter.connection.PrinterSocket;

/**
 * The picture as a ZPL label graphic (^GFA, hexadecimal).
 */
public class PrintImageZpl extends PrintContent {

    public PrintImageZpl(int w, int h, BufferedImage img, boolean dither) {
        super(w, h, img, dither);
    }

    public static PrintContent resize(int w, int h, BufferedImage img, boolean dither) {
        return new PrintImageZpl(w, h, img, dither);
    }

    @Override
    public void writeTo(PrinterSocket printer) throws IOException {
        StringBuilder out = new StringBuilder("^XA^FO0,0^GFA,");
        // The byte total is given twice, as the binary byte count and the graphic field count,
        // followed by bytes per row. For 16 by 2 dots this gives 4,4,2.
        out.append(data.length).append(',').append(data.length).append(',').append(bytesPerRow).append(',');
        for (byte b : data) {
            out.append(String.format("%02X", b & 0xFF));
        }
        out.append("^FS^XZ");
        printer.writeString(out.toString());
    }
}
