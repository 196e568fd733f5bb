/*
 * Turns one template's settings into print jobs and sends them to a shared list of printer
 * sockets. Raw text gets its size commands, ESC/POS macros and placeholders replaced, is wrapped
 * in a ZPL label setup when needed, gets the prefix and suffix, and goes out as one write through
 * PrintUtils.exec. Images and PDF pages are first scaled to the label or receipt width in dots,
 * then streamed page by page over one temporary socket. printerMode 1 selects ZPL, 2 selects
 * ESC/POS, and any other value falls back to a fixed-size ZPL label. The printers list persists
 * across calls on the same request.
 */
package text2barcode.utils.printer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import juno.util.Strings;

import text2barcode.model.T2bReplacement;
import text2barcode.model.T2bTemplate;
import text2barcode.utils.Archivo;
import text2barcode.utils.Log;
import text2barcode.utils.graphics.ItImage;
import text2barcode.utils.graphics.PdfImage;
import text2barcode.utils.graphics.SingleImage;

import tprinter.connection.PrinterSocket;
import tprinter.escpos.ESCPos;
import tprinter.zpl.ZplResize;

public class PrintRequest {
    public final T2bTemplate template;
    public List<PrinterSocket> printers = new ArrayList<PrinterSocket>();
    public List<T2bReplacement> replacements = new ArrayList<T2bReplacement>();
    public ZplResize zplResize = new ZplResize();
    /**
     * Holds the result of printers.add, so after the first job the template's printer is already
     * in the list and is not added again.
     */
    private boolean templatePrinterAdded;

    public PrintRequest(T2bTemplate template) {
        this.template = template;
    }

    /**
     * Builds a standalone ^XA…^XZ format that only configures the printer and is sent ahead of the
     * real content. A width or height of zero or less leaves out ^PW or ^LL, so the printer keeps
     * its current value. In gap mode the gap is given in dots: 3 mm at 203 dpi is 23.97, truncated
     * to 23, giving "^MNY,23". invert picks ^POI, which rotates the label 180°; otherwise ^PON is
     * written.
     */
    public String labelSetup(int w_pixel, int h_pixel, boolean invert) throws Exception {
        
        Log.d("PrintRequest.labelSetup w_pixel:" + w_pixel + " h_pixel:" + h_pixel);
        StringBuilder out = new StringBuilder();
        
        out.append("^XA\n");
        if(w_pixel > 0) {
            out.append("^PW").append(w_pixel).append("\n");
        }
        if(h_pixel > 0) {
            out.append("^LL").append(h_pixel).append("\n");
        }
        out.append("^MN");
        if (template.is_gap()) {
            out.append("Y,").append(PrintUtils.mmToPx(template.gap, template.printerDpi));//Modo GAP
        } else {
            out.append("N");//Modo Continuo
        }
        out.append("\n");
        out.append("^PO").append(invert ? 'I' : 'N').append("\n");
        out.append("^XZ\n\n");
        return out.toString();
    }

    public String replaceAll(String content) throws Exception {
        Log.d("PrintRequest.replaceAll");
        // Size commands are rewritten only for ZPL. ESC/POS macros are expanded in every mode, and
        // then the template's replacements and this request's replacements are applied.
        if (template.printerMode == 1) {//ZPL
            content = T2bReplacement.replaceSizeCommands(content);
        }
        content = XEscPos.replaceEscPos(content);
        return T2bReplacement.replaceAll(content, template.replacements, replacements);
    }

    public void printRaw(String content) throws Exception {
        Log.d("PrintRequest.printRaw %s", content.length());

        // Each piece between xDivider markers becomes its own job, with its own label setup,
        // prefix and suffix. The pieces no longer contain the marker, so the recursion goes only
        // one level deep. For example, "AxDividerB" prints "A" and then "B" as two separate
        // writes.
        if (content.contains("xDivider")) {
            for (String fragment : content.split("xDivider")) {
                printRaw(fragment);
            }
            return;
        }
        StringBuilder body = new StringBuilder();
        if (template.printerMode == 1) {
            // For example, 50 mm at 203 dpi gives 399 dots. If the template width is 0, this gives
            // 0 and labelSetup leaves out ^PW.
            int w_px = PrintUtils.mmToPx(template.w, template.printerDpi);
            int h_px = PrintUtils.mmToPx(template.h, template.printerDpi);
            body.append(labelSetup(w_px, h_px, false));
        }
        if (Strings.isNotEmpty(template.printername()) && !templatePrinterAdded) {
            // The template's printer is added once per request, not again for each xDivider
            // fragment or later job.
            templatePrinterAdded = printers.add(PrintUtils.newSocket(template));
        }
        // The prefix goes through extract with the same printers list and zplResize that the
        // content uses next. The suffix, further down, is appended exactly as written.
        if (Strings.isNotEmpty(template.prefix)) {
            String newPrefix = T2bReplacement.extract(template.prefix, printers, zplResize);
            body.append(newPrefix);
        }
        content = replaceAll(content);
        content = T2bReplacement.extract(content, printers, zplResize);
        // Only the content is scaled; the prefix and suffix are not.
        body.append(zplResize.scale(content));
        if (Strings.isNotEmpty(template.suffix)) {
            body.append(template.suffix);
        }
        // The whole body goes out in a single synchronized exec, so fragments from concurrent
        // requests cannot interleave.
        PrintUtils.exec(printers, body);
    }
    
    /**
     * Opens one temporary socket for all pages. For each page it writes, in order: the ZPL setup
     * (using the page's own size and inverted orientation), the prefix, the page bitmap and the
     * suffix. In ESC/POS mode a single feed and cut follow the last page. The inner
     * try-with-resources closes itImage when this method finishes, so the caller must not use it
     * afterwards.
     */
    public void printImages(ItImage itImage) throws Exception {
        Log.d("PrintRequest.printImages %s", itImage.getPageCount());
        
        if (Strings.isNotEmpty(template.printername()) && !templatePrinterAdded) {
            templatePrinterAdded = printers.add(PrintUtils.newSocket(template));
        }
        
        String newPrefix = template.prefix;
        if (Strings.isNotEmpty(newPrefix)) {
            // This uses a fresh ZplResize, so any scaling found in the prefix stays out of the
            // request's zplResize.
            newPrefix = T2bReplacement.extract(template.prefix, printers, new ZplResize());
        }
        
        try(PrinterSocket printer = PrintUtils.newTmpSocket(printers)) {
            printer.open();
            try(ItImage images = itImage) {
                for (int i = 0; i < images.getPageCount(); i++) {
                    PrintPage p = getPrintPage(images.getImage(i));
                    if (template.printerMode == 1) {
                        printer.writeString(labelSetup(p.page_w, p.page_h, true));
                    }
                    if (Strings.isNotEmpty(newPrefix)) {
                        printer.writeAscii(newPrefix);
                    }
                    p.writeTo(printer);
                    if (Strings.isNotEmpty(template.suffix)) {
                        printer.writeString(template.suffix);
                    }
                }
                if(template.printerMode == 2) {
                    new ESCPos(printer).feed(5).cut();
                }
            }
        }
    }
    
    /**
     * Reads the whole stream into a string, using the template's encoding when one is set and
     * Archivo.read's default otherwise, and always closes the stream.
     */
    public void printInputAsRaw(InputStream inputStream) throws Exception {
        try(InputStream in = inputStream) {
            String data;
            if(Strings.isEmpty(template.encoding)) {
                data = Archivo.read(in);
            }else {
                data = Archivo.read(in, template.encoding);
            }
            printRaw(data);
        }
    }
    
    /**
     * ImageIO.read returns null when no registered reader recognises the data. The stream is
     * closed in every case.
     */
    public void printInputAsImg(InputStream inputStream) throws Exception {
        
        try {
            ItImage itImage = new SingleImage(ImageIO.read(inputStream));
            printImages(itImage);
        } finally {
            inputStream.close();
        }
    }
    
    public void printFile(File file, String ext) throws Exception {
        
        // Matching is exact and case-sensitive, so "PNG" or ".pdf" falls through to raw printing.
        // A null ext throws NullPointerException at the switch.
        switch(ext) {
            case "png": case "jpg": case "jpeg": case "gif": case "bmp":
                printInputAsImg(new FileInputStream(file));
            break;
            case "pdf":
                try(PdfImage pdf = new PdfImage(file)) {
                    printImages(pdf);
                }
            break;
            default:
                printInputAsRaw(new FileInputStream(file));
        }
    }
    
    /**
     * With no template width, the image's own pixel size is used. With a width, the height follows
     * the aspect ratio, and a fixed template height then overrides it. For example, 50 mm at 203
     * dpi is 399 dots wide, and an 800×400 image gives 400*399/800 = 199 dots high.
     */
    public PrintPage getPrintPageZpl(BufferedImage img) throws Exception {
        int lbl_w;
        int lbl_h;
        if (template.w == 0) {
            lbl_w = img.getWidth();
            lbl_h = img.getHeight();
        } else {
            lbl_w = PrintUtils.mmToPx(template.w, template.printerDpi);
            lbl_h = img.getHeight() * lbl_w / img.getWidth();
        }
        if (template.h != 0) {
            lbl_h = PrintUtils.mmToPx(template.h, template.printerDpi);
        }
        if (template.is_continuous()) {
            PrintContent content = PrintImageZpl.resize(lbl_w, lbl_h, img, template.ditheringOpt == 1);
            return new PrintPage(lbl_w, lbl_h, content);
        } else {//modo Gap
            PrintContent content = PrintImageZpl.resize(lbl_w, lbl_h, img, template.ditheringOpt == 1);
            return new PrintPage(lbl_w, lbl_h, content);
        }
    }

    /**
     * The width comes from the template or the image, and the height always follows the aspect
     * ratio. For example, 72 mm at 203 dpi is 575 dots, and a 1000×1500 image gives 1500*575/1000
     * = 862. The page height is set to 0 because labelSetup is only used in ZPL mode.
     */
    public PrintPage getPrintPageEscPos(BufferedImage img) throws Exception {
        int receipt_w;
        int receipt_h; 
        if (template.w == 0) {
            receipt_w = img.getWidth();
        } else {
            receipt_w = PrintUtils.mmToPx(template.w, template.printerDpi);
        }
        receipt_h = img.getHeight() * receipt_w / img.getWidth();
        PrintContent content = PrintImageEsc.scale(receipt_w, receipt_h, img, template.ditheringOpt == 1);
        return new PrintPage(receipt_w, 0, content);
    }

    public PrintPage getPrintPage(BufferedImage img) throws Exception {

        switch (template.printerMode) {
            case 1: //ZPL
                return getPrintPageZpl(img);
            case 2: //EscPos
                return getPrintPageEscPos(img);
            default:
                // The fallback label is always 51×25 mm, which at 203 dpi is 407×199 dots.
                int lbl_w = PrintUtils.mmToPx(51.0f, template.printerDpi);
                int lbl_h = PrintUtils.mmToPx(25.0f, template.printerDpi);
                PrintContent content = PrintImageZpl.resize(lbl_w, lbl_h, img, template.ditheringOpt == 1);
                return new PrintPage(lbl_w, lbl_h, content);
        }
    }

    public static void main(String[] args) throws Exception {
        PrintRequest printRequest = new PrintRequest(new T2bTemplate());
        printRequest.printRaw("hek");
    }
}
