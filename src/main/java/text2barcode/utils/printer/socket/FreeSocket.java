package text2barcode.utils.printer.socket;

import java.util.List;

import tprinter.connection.PrinterSocket;

/**
 * The free path: a ProSocket over the list's first printer only; an empty list prints nowhere.
 */
public class FreeSocket extends ProSocket {

    public FreeSocket(List<PrinterSocket> printers) {
        super(printers.subList(0, Math.min(1, printers.size())));
    }
}
