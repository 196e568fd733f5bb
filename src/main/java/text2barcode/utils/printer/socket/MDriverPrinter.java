/*
 * Prints to a system print service matched by exact name. Open looks the service up and starts an
 * in-memory buffer, writes fill that buffer through OutputStreamSocket, and close submits the
 * buffer as one autosensed job. Close without open does nothing.
 */
package text2barcode.utils.printer.socket;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.print.DocFlavor;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;

import tprinter.connection.FileSocket;
import tprinter.connection.OutputStreamSocket;
import tprinter.connection.PrinterSocket;

/**
 * The system printer of that name: what is written goes out as one raw job when it closes.
 */
public class MDriverPrinter extends OutputStreamSocket {
    public final String printerName;
    private PrintService service;

    public MDriverPrinter(String printerName) {
        super(null);
        this.printerName = printerName;
    }

    @Override
    public String name() {
        return printerName;
    }

    /**
     * With noCups the spooler is skipped: the name is taken as the printer's device, such as
     * /dev/usb/lp0.
     */
    public PrinterSocket noCups(boolean noCups) {
        return noCups ? new FileSocket(new File(printerName)) : this;
    }

    @Override
    public void open(int timeout) throws IOException {
        service = null;
        // When several services share the name, the last one listed is used. When none matches,
        // open throws an IOException naming the printer.
        for (PrintService s : PrintServiceLookup.lookupPrintServices(null, null)) {
            if (s.getName().equals(printerName)) {
                service = s;
            }
        }
        if (service == null) {
            throw new IOException("Printer not found: " + printerName);
        }
        out = new ByteArrayOutputStream();
    }

    @Override
    public void close() throws IOException {
        if (out == null) {
            return;
        }
        byte[] job = ((ByteArrayOutputStream) out).toByteArray();
        // The buffer is dropped before submitting, so a second close, even after a failed job,
        // returns at once.
        out = null;
        try {
            service.createPrintJob().print(new SimpleDoc(job, DocFlavor.BYTE_ARRAY.AUTOSENSE, null), null);
        } catch (PrintException e) {
            throw new IOException(printerName + ": " + e.getMessage(), e);
        }
    }
}
