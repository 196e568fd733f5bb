/*
 * Builds a template from the command line, with the printer type choosing which printer field
 * takes the fourth argument. It then prints the file through a PrintRequest, passing the
 * lowercased extension as the format.
 */
import java.io.File;

import text2barcode.model.T2bTemplate;
import text2barcode.utils.printer.PrintRequest;

/**
 * PrintFile <file> <printerMode 1|2> <printerType 0|1|2> <printer>: prints the file through a
 * template with those values.
 */
public class PrintFile {

    public static void main(String[] args) throws Exception {
        File file = new File(args[0]);
        T2bTemplate template = new T2bTemplate();
        template.printerMode = Integer.parseInt(args[1]);
        template.printerType = Integer.parseInt(args[2]);
        if (template.printerType == 0) {
            template.printerName = args[3];
        } else if (template.printerType == 1) {
            template.printerUid = args[3];
        } else {
            template.printerPath = args[3];
        }
        String name = file.getName();
        // For label.PNG this gives "png". A name with no dot has lastIndexOf -1, so the whole
        // lowercased name is used.
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        new PrintRequest(template).printFile(file, ext);
    }
}
