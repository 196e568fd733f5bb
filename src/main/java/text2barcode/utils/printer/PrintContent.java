/*
 * Turns an image into a packed 1-bit bitmap inside the constructor. It scales the image onto a
 * white RGB canvas, converts each dot to grey with luma weights, then thresholds at 128,
 * optionally spreading the error Floyd-Steinberg style. Subclasses only encode data in writeTo.
 */
package text2barcode.utils.printer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;

import tprinter.connection.PrinterSocket;

/**
 * One page as a 1-bit picture: rows packed 8 dots a byte, the first dot in the high bit, 1 is
 * black. The subclasses differ only in how they write it.
 */
public abstract class PrintContent {
    public final int w;
    public final int h;
    public final int bytesPerRow;
    public final byte[] data;

    protected PrintContent(int w, int h, BufferedImage img, boolean dither) {
        this.w = w;
        this.h = h;
        // Rows are padded to whole bytes. A width of 10 gives (10+7)/8 = 2 bytes, with the last 6
        // bits left 0, which is white.
        this.bytesPerRow = (w + 7) / 8;
        this.data = new byte[bytesPerRow * h];

        // Drawn on white, so transparent counts as white.
        BufferedImage scaled = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = scaled.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, w, h);
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(img, 0, 0, w, h, null);
        g.dispose();

        float[] grey = new float[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int rgb = scaled.getRGB(x, y);
                grey[y * w + x] = 0.299f * (rgb >> 16 & 0xFF) + 0.587f * (rgb >> 8 & 0xFF) + 0.114f * (rgb & 0xFF);
            }
        }
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float old = grey[y * w + x];
                boolean black = old < 128;
                if (black) {
                    data[y * bytesPerRow + x / 8] |= 0x80 >> (x % 8);
                }
                if (dither) {//Floyd-Steinberg
                    // The error is how far the chosen dot misses. A grey of 100 made black leaves
                    // +100, and its 7/16 share (43.75) lifts the next dot to 143.75, which then
                    // goes white.
                    float error = old - (black ? 0 : 255);
                    spread(grey, x + 1, y, error * 7 / 16);
                    spread(grey, x - 1, y + 1, error * 3 / 16);
                    spread(grey, x, y + 1, error * 5 / 16);
                    spread(grey, x + 1, y + 1, error / 16);
                }
            }
        }
    }

    private void spread(float[] grey, int x, int y, float error) {
        // Error only flows right and down, so y never drops below 0. A share that falls off the
        // left, right or bottom edge is dropped.
        if (x >= 0 && x < w && y < h) {
            grey[y * w + x] += error;
        }
    }

    public abstract void writeTo(PrinterSocket printer) throws IOException;
}
