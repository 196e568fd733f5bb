/*
 * Stub: a small replacement of the maker's tprinter library, with only the members that this
 * project calls. A printer connection: open it, write to it, close it.
 */
package tprinter.connection;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public abstract class PrinterSocket implements Closeable {

    public abstract String name();

    /**
     * Opens the connection, waiting up to timeout ms where the connection waits at all (0 is no
     * limit).
     */
    public abstract void open(int timeout) throws IOException;

    public abstract void write(byte[] bytes) throws IOException;

    public abstract void close() throws IOException;

    public void open() throws IOException {
        open(0);
    }

    /**
     * Closes the connection; the ones that can wait for their data to go out wait up to timeout
     * ms.
     */
    public void close(int timeout) throws IOException {
        close();
    }

    public void writeString(String text) throws IOException {
        write(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Writes each char's low byte, so a char that stands for a byte goes out as that byte.
     */
    public void writeAscii(CharSequence text) throws IOException {
        byte[] bytes = new byte[text.length()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) text.charAt(i);
        }
        write(bytes);
    }

    public void writeFile(File file) throws IOException {
        write(Files.readAllBytes(file.toPath()));
    }
}
