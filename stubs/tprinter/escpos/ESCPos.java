/*
 * Stub: a small replacement of the maker's tprinter library, with only the members that this
 * project calls. Each member writes its ESC/POS command to the socket and returns this ESCPos.
 */
package tprinter.escpos;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import tprinter.connection.PrinterSocket;

public class ESCPos {
    private static final int ESC = 0x1B;
    private static final int GS = 0x1D;

    public final PrinterSocket socket;

    public ESCPos(PrinterSocket socket) {
        this.socket = socket;
    }

    private ESCPos write(byte[] bytes) {
        try {
            socket.write(bytes);
            return this;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private ESCPos command(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            bytes[i] = (byte) values[i];
        }
        return write(bytes);
    }

    /**
     * GS ( k: function fn of the symbol cn (49 QR, 48 PDF417), with its parameters.
     */
    private ESCPos function(int cn, int fn, byte... params) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int size = params.length + 2;
        out.write(GS);
        out.write('(');
        out.write('k');
        out.write(size & 0xFF);
        out.write(size >> 8);
        out.write(cn);
        out.write(fn);
        out.write(params, 0, params.length);
        return write(out.toByteArray());
    }

    public ESCPos init() {
        return command(ESC, '@');
    }

    public ESCPos print(String text) {
        return write(text.getBytes(StandardCharsets.ISO_8859_1));
    }

    public ESCPos feed(int lines) {
        return command(ESC, 'd', lines);
    }

    public ESCPos cut() {
        return command(GS, 'V', 0);
    }

    public ESCPos setAlignment(byte alignment) {
        return command(ESC, 'a', alignment);
    }

    public ESCPos setBold(boolean bold) {
        return command(ESC, 'E', bold ? 1 : 0);
    }

    public ESCPos setUnderline(byte underline) {
        return command(ESC, '-', underline);
    }

    public ESCPos setDoubleStrike(boolean doubleStrike) {
        return command(ESC, 'G', doubleStrike ? 1 : 0);
    }

    public ESCPos setInverse(boolean inverse) {
        return command(GS, 'B', inverse ? 1 : 0);
    }

    /**
     * Width and height as multiples of the normal size, 1 to 8; 0 counts as 1.
     */
    public ESCPos setFontSize(int width, int height) {
        return command(GS, '!', (Math.max(width, 1) - 1) << 4 | (Math.max(height, 1) - 1));
    }

    public ESCPos setPrintArea(int x, int y, int width, int height) {
        return command(ESC, 'W', x & 0xFF, x >> 8, y & 0xFF, y >> 8,
                width & 0xFF, width >> 8, height & 0xFF, height >> 8);
    }

    public ESCPos printBarcode(String data, byte type, int height, int width, byte font, byte hriPosition) {
        if (type == 73) {// CODE128, code set B
            data = "{B" + data;
        }
        command(GS, 'h', height);
        command(GS, 'w', width);
        command(GS, 'f', font);
        command(GS, 'H', hriPosition);
        command(GS, 'k', type, data.length());
        return print(data);
    }

    public ESCPos printQR(String data, int model, int size, byte errorLevel) {
        function(49, 'A', (byte) model, (byte) 0);
        function(49, 'C', (byte) size);
        function(49, 'E', errorLevel);
        return store(49, data);
    }

    public ESCPos printPSDCode(String data, int columns, int moduleWidth, int rowHeight, byte rows,
            byte options, byte errorLevel) {
        function(48, 'A', (byte) columns);
        function(48, 'B', rows);
        function(48, 'C', (byte) moduleWidth);
        function(48, 'D', (byte) rowHeight);
        function(48, 'E', (byte) 48, errorLevel);
        function(48, 'F', options);
        return store(48, data);
    }

    /**
     * Stores the symbol's data, then prints it.
     */
    private ESCPos store(int cn, String data) {
        byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
        byte[] params = new byte[bytes.length + 1];
        params[0] = '0';
        System.arraycopy(bytes, 0, params, 1, bytes.length);
        function(cn, 'P', params);
        return function(cn, 'Q', (byte) '0');
    }

    /**
     * The text with each control byte shown readable, such as [1B].
     */
    public static String toPrintableString(String text) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c < 0x20 || c >= 0x7F) {
                out.append(String.format("[%02X]", c & 0xFF));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}
