/*
 * Loads a PDF with PDFBox and turns its pages into bitmaps one page at a time, behind the ItImage
 * interface that the print code uses for pages. The document is read once in the constructor and
 * stays open, so getPageCount and getImage can be called in any order until close releases it.
 * main renders every page of a PDF and writes each one out as a PNG.
 */
package text2barcode.utils.graphics;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

public class PdfImage extends ItImage {
    public final File pdf;
    public final PDDocument document;
    public final PDFRenderer pdfRenderer;

    public PdfImage(File pdf) throws IOException {
        this.pdf = pdf;
        // Loading reads and parses the file now, so a missing or unreadable file fails here with
        // IOException before any page is asked for.
        this.document = PDDocument.load(pdf);
        this.pdfRenderer = new PDFRenderer(document);
    }

    public PdfImage(String pdf) throws IOException {
        this(new File(pdf));
    }

    public BufferedImage getImage(int pageIndex) throws IOException {
        // The page index is zero-based, and scale 4 renders at four times PDFBox's 72 points per
        // inch, which is 288 dpi. An A4 page, 595×842 points, becomes an image of about 2380×3368
        // pixels.
        return pdfRenderer.renderImage(pageIndex, 4);
    }

    public int getPageCount() {
        return document.getNumberOfPages();
    }

    public void close() throws IOException {
        document.close();
    }
    
    public static void main(String[] args) {
        // The PDF is the first argument, when one is given.
        try (PdfImage pdfImage = new PdfImage(args.length > 0 ? args[0] : "C:\\Users\\usuario\\Downloads\\imges\\F00468-5.pdf")) {
            List<BufferedImage> images = pdfImage.list();
            for (int i = 0; i < images.size(); i++) {
                BufferedImage img = images.get(i);
                // The page images land in the PDF's own folder as 0.png, 1.png and so on.
                File output = new File(pdfImage.pdf.getParent(), i + ".png");
                ImageIO.write(img, "png", output);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
