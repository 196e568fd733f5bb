/*
 * Reads a whole stream into memory 8 KB at a time and decodes the bytes once at the end, UTF-8 by
 * default. The stream is left open for the caller to close.
 */
package text2barcode.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class Archivo {

    private Archivo() {
    }

    public static String read(InputStream in) throws IOException {
        return read(in, "UTF-8");
    }

    public static String read(InputStream in, String encoding) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString(encoding);
    }
}
