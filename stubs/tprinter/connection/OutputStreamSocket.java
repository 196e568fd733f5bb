/*
 * Stub: a small replacement of the maker's tprinter library, with only the members that this
 * project calls. A connection that writes to an output stream.
 */
package tprinter.connection;

import java.io.IOException;
import java.io.OutputStream;

public class OutputStreamSocket extends PrinterSocket {
    protected OutputStream out;

    public OutputStreamSocket(OutputStream out) {
        this.out = out;
    }

    @Override
    public String name() {
        return getClass().getSimpleName();
    }

    @Override
    public void open(int timeout) throws IOException {
    }

    @Override
    public void write(byte[] bytes) throws IOException {
        out.write(bytes);
    }

    @Override
    public void close() throws IOException {
        if (out != null) {
            out.close();
        }
    }
}
