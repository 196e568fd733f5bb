package text2barcode.utils.printer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import text2barcode.model.T2bReplacement;
import text2barcode.model.T2bTemplate;
import text2barcode.utils.graphics.PdfImage;

class PrintRequestTest {
    @TempDir
    File dir;

    T2bTemplate template(int printerMode) {
        T2bTemplate template = new T2bTemplate();
        template.printerMode = printerMode;
        template.printerType = 2;
        template.printerPath = printer().getPath();
        return template;
    }

    File printer() {
        return new File(dir, "printer.prn");
    }

    /** Prints the content as the named file and gives back what the printer received. */
    String print(PrintRequest request, String name, byte[] content) throws Exception {
        printer().delete();
        File file = new File(dir, name);
        Files.write(file.toPath(), content);
        request.printFile(file, name.substring(name.indexOf('.') + 1));
        return PrintUtilsTest.read(printer());
    }

    static T2bReplacement replacement(String find, String replace) {
        T2bReplacement r = new T2bReplacement();
        r.find = find;
        r.replace = replace;
        return r;
    }

    @Test
    void zplGetsTheLabelSetupPrefixSuffixAndReplacements() throws Exception {
        T2bTemplate t = template(1);
        t.w = 50;
        t.h = 25;
        t.gap = 3;
        t.prefix = "PRE\n";
        t.suffix = "SUF";
        t.encoding = "ISO-8859-1";
        t.replacements.add(replacement("{n}", "42"));
        PrintRequest request = new PrintRequest(t);
        request.replacements.add(replacement("42", "43"));
        // 50 by 25 mm and a 3 mm gap at 203 DPI, truncated; the content's own ^PW and ^LL dropped.
        assertEquals("^XA\n^PW399\n^LL199\n^MNY,23\n^PON\n^XZ\n\nPRE\n^XA^FD43 \u00f1^FS^XZSUF", print(request, "a.zpl",
                "^XA^PW800^LL400^FD{n} \u00f1^FS^XZ".getBytes(StandardCharsets.ISO_8859_1)));
    }

    @Test
    void dividerPrinterAndResizeLines() throws Exception {
        T2bTemplate t = template(1);
        t.printerPath = null;
        String setup = "^XA\n^MNN\n^PON\n^XZ\n\n";
        String content = "xPrinter:2,\"" + printer() + "\"\nxResize:203,406\n^FO10,20xDivider^A0N,30,31";
        assertEquals(setup + "^FO20,40" + setup + "^A0N,60,62",
                print(new PrintRequest(t), "a.txt", content.getBytes(StandardCharsets.UTF_8)));
        // The template's printer is added once, not again for each fragment.
        PrintRequest request = new PrintRequest(template(2));
        print(request, "a.txt", "axDividerb".getBytes());
        assertEquals(1, request.printers.size());
    }

    @Test
    void escPosShorthandInsideAJob() throws Exception {
        assertEquals("a\u001dV\u0000\u001b@b", print(new PrintRequest(template(2)), "a.txt", "axCut:b".getBytes()));
    }

    byte[] png(BufferedImage img) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    @Test
    void imageAsZplLabelAndAsEscPosRasterDitheredOrNot() throws Exception {
        // Left half black, right half transparent, which counts as white.
        BufferedImage img = new BufferedImage(16, 2, BufferedImage.TYPE_INT_ARGB);
        Graphics g = img.getGraphics();
        g.setColor(Color.BLACK);
        g.fillRect(0, 0, 8, 2);
        assertEquals("^XA\n^PW16\n^LL2\n^MNN\n^POI\n^XZ\n\n^XA^FO0,0^GFA,4,4,2,FF00FF00^FS^XZ",
                print(new PrintRequest(template(1)), "a.png", png(img)));
        assertEquals("1D76300002000200" + "FF00FF00" + "1B6405" + "1D5600",
                XEscPosTest.hex(print(new PrintRequest(template(2)), "a.png", png(img))));
        // Any other mode prints a 51 by 25 mm label: 407 by 199 dots at 203 DPI.
        assertTrue(print(new PrintRequest(template(0)), "a.png", png(img)).startsWith("^XA^FO0,0^GFA,10149,10149,51,FF"));

        // A dark grey: all black at the mid-grey threshold, black and white mixed when dithered.
        img = new BufferedImage(8, 1, BufferedImage.TYPE_INT_RGB);
        g = img.getGraphics();
        g.setColor(new Color(100, 100, 100));
        g.fillRect(0, 0, 8, 1);
        T2bTemplate t = template(1);
        assertTrue(print(new PrintRequest(t), "a.png", png(img)).endsWith("^GFA,1,1,1,FF^FS^XZ"));
        t.ditheringOpt = 1;
        assertTrue(print(new PrintRequest(t), "a.png", png(img)).endsWith("^GFA,1,1,1,B6^FS^XZ"));
    }

    @Test
    void pdfPagesPrintAsImagesAndRenderToImages() throws Exception {
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        try (PDDocument doc = new PDDocument()) {
            for (int i = 0; i < 2; i++) {
                PDPage page = new PDPage(new PDRectangle(20, 10));
                doc.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(doc, page)) {
                    content.addRect(0, 0, 10, 10);
                    content.fill();
                }
            }
            doc.save(pdf);
        }
        // Rendered at scale 4: 80 by 40 dots, the left half black.
        String page = "^XA\n^PW80\n^LL40\n^MNN\n^POI\n^XZ\n\n^XA^FO0,0^GFA,400,400,10,FFFFFFFFFF0000000000";
        String out = print(new PrintRequest(template(1)), "a.pdf", pdf.toByteArray());
        assertTrue(out.startsWith(page));
        assertTrue(out.indexOf(page, 1) > 0);
        try (PdfImage images = new PdfImage(new File(dir, "a.pdf"))) {
            List<BufferedImage> list = images.list();
            assertEquals(2, list.size());
            assertEquals(Color.BLACK.getRGB(), list.get(1).getRGB(0, 39));
            assertEquals(Color.WHITE.getRGB(), list.get(1).getRGB(79, 0));
        }
    }
}
