/*
 * Stub: a small replacement of the maker's tprinter library, with only the members that this
 * project calls. A file or a device (such as a port): each job is appended to it.
 */
package tprinter.connection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileSocket extends OutputStreamSocket {
    public final File file;

    public FileSocket(File file) {
        super(null);
        this.file = file;
    }

    @Override
    public String name() {
        return file.getPath();
    }

    @Override
    public void open(int timeout) throws IOException {
        out = new FileOutputStream(file, true);
    }
}
