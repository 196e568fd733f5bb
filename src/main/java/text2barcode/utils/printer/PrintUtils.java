/*
 * Holds the static helpers that the print code shares: converting between millimetres and printer
 * dots, building a socket from the template's printer type, and writing a file, a byte array or
 * text to sockets. Both exec overloads are static synchronized, so they lock the same class
 * monitor and whole jobs are sent one at a time within this JVM.
 */
package text2barcode.utils.printer;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import text2barcode.model.T2bTemplate;
import text2barcode.utils.KeyGen;
import text2barcode.utils.Log;
import text2barcode.utils.printer.socket.FreeSocket;
import text2barcode.utils.printer.socket.MDriverPrinter;
import text2barcode.utils.printer.socket.ProSocket;

import tprinter.connection.EthernetPrinter;
import tprinter.connection.FileSocket;
import tprinter.connection.PrinterSocket;

public final class PrintUtils {

    private PrintUtils() {
    }

    /**
     * Truncates toward zero. 25.4 mm at 203 dpi gives 203, and 10 mm at 300 dpi gives 118.11,
     * which becomes 118.
     */
    public static int mmToPx(float mm, int printerDpi) {
        return (int) (printerDpi * (mm / 25.4f));
    }

    /**
     * No rounding, so a round trip through mmToPx can lose up to one dot. A dpi of 0 gives
     * Infinity, or NaN when px is also 0.
     */
    public static float pxToMm(int px, int printerDpi) {
        return px * 25.4f / printerDpi;
    }

    public static PrinterSocket newSocket(T2bTemplate template) throws Exception {

        // Type 0 builds a driver printer by name, type 1 a network printer by uid, and any other
        // value a file socket at printerPath.
        if (template.printerType == 0) {
            return new MDriverPrinter(template.printerName)
                    .noCups(template.isHardwareAcceleration);
        } else if (template.printerType == 1) {
            return new EthernetPrinter(template.printerUid);
        } else {
            return new FileSocket(new File(template.printerPath));
        }
    }

    /**
     * Both socket kinds wrap the whole printers list, so one write reaches every printer in it.
     * KeyGen decides which kind is used.
     */
    public static PrinterSocket newTmpSocket(List<PrinterSocket> printers) throws Exception {
        KeyGen keyGen = KeyGen.get();
        if(keyGen.canTry()) {
            Log.d("PrintUtils.newTmpSocket ProSocket");
            return new ProSocket(printers);
        }else {
            Log.d("PrintUtils.newTmpSocket FreeSocket");
            return new FreeSocket(printers);
        }
    }

    /**
     * Errors while closing are swallowed, so a write error is the one that reaches the caller.
     */
    public static void printFile(File prn, PrinterSocket printer) throws Exception {
        Log.d("PrintUtils.printFile '%s' => '%s'", prn, printer.name());
        try {
            printer.open(8000);
            printer.writeFile(prn);
            Log.d(":)");
        } finally {
            try {
                printer.close(750);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Same open-write-close pattern as printFile, but a failure on close is printed instead of
     * being swallowed silently.
     */
    public static void printByteArray(byte[] content, PrinterSocket printer) throws Exception {
        Log.d("PrintUtils.printByteArray bytes => '%s':'%s'", printer.getClass().getSimpleName(), printer.name());
        try {
            printer.open(8000);
            printer.write(content);
            Log.d(":)");
        } finally {
            try {
                printer.close(750);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static synchronized void exec(List<PrinterSocket> printers, CharSequence body) throws Exception {
        try (PrinterSocket printer = newTmpSocket(printers)) {
            printer.open();
            printer.writeAscii(body);
        }
    }

    /**
     * Wraps the single printer in a one-element list. The class lock is re-entrant, so calling the
     * other synchronized overload does not block.
     */
    public static synchronized void exec(PrinterSocket printer, CharSequence body) throws Exception {
        exec(Arrays.asList(printer), body);
    }
}
