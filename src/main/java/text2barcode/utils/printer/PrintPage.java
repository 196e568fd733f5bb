package text2barcode.utils.printer;

import java.io.IOException;

import tprinter.connection.PrinterSocket;

/**
 * One page to print: its size in dots and its picture.
 */
public class PrintPage {
    public final int page_w;
    public final int page_h;
    public final PrintContent content;

    public PrintPage(int page_w, int page_h, PrintContent content) {
        this.page_w = page_w;
        this.page_h = page_h;
        this.content = content;
    }

    public void writeTo(PrinterSocket printer) throws IOException {
        content.writeTo(printer);
    }
}
