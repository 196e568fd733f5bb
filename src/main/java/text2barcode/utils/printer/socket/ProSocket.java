/*
 * Fans one connection out to a list of printers in list order. Open, write and both closes call
 * each member in turn, and name joins the member names with commas. With an empty list every call
 * does nothing.
 */
package text2barcode.utils.printer.socket;

import java.io.IOException;
import java.util.List;

import tprinter.connection.PrinterSocket;

/**
 * One connection over a list of printers: open, write and close reach every one of them.
 */
public class ProSocket extends PrinterSocket {
    public final List<PrinterSocket> printers;

    public ProSocket(List<PrinterSocket> printers) {
        this.printers = printers;
    }

    @Override
    public String name() {
        StringBuilder out = new StringBuilder();
        for (PrinterSocket printer : printers) {
            // The comma goes before every name but the first, so files a.prn and b.prn give
            // "a.prn,b.prn".
            out.append(out.length() == 0 ? "" : ",").append(printer.name());
        }
        return out.toString();
    }

    @Override
    public void open(int timeout) throws IOException {
        for (PrinterSocket printer : printers) {
            printer.open(timeout);
        }
    }

    @Override
    public void write(byte[] bytes) throws IOException {
        for (PrinterSocket printer : printers) {
            printer.write(bytes);
        }
    }

    @Override
    public void close(int timeout) throws IOException {
        for (PrinterSocket printer : printers) {
            printer.close(timeout);
        }
    }

    @Override
    public void close() throws IOException {
        for (PrinterSocket printer : printers) {
            printer.close();
        }
    }
}
