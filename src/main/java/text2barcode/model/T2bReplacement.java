package text2barcode.model;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import juno.util.Strings;

import text2barcode.utils.printer.PrintUtils;

import tprinter.connection.PrinterSocket;
import tprinter.zpl.ZplResize;

/**
 * One find and replace pair.
 */
public class T2bReplacement {
    private static final Pattern xPrinter = Pattern.compile("xPrinter:(\\d+),\"([^\"]*)\"\\R?");
    private static final Pattern xResize = Pattern.compile("xResize:(\\d+),(\\d+)\\R?");
    private static final Pattern sizeCommands = Pattern.compile("\\^(PW|LL)\\d*");

    public String find;
    public String replace;

    /**
     * The template's pairs, then the request's, each replacing every copy of its find text.
     */
    public static String replaceAll(String content, List<T2bReplacement> templateList,
            List<T2bReplacement> requestList) {
        for (List<T2bReplacement> list : Arrays.asList(templateList, requestList)) {
            for (T2bReplacement r : list) {
                if (Strings.isNotEmpty(r.find)) {
                    content = content.replace(r.find, r.replace);
                }
            }
        }
        return content;
    }

    /**
     * Drops the content's own ^PW and ^LL, since the label setup sends the template's.
     */
    public static String replaceSizeCommands(String zpl) {
        return sizeCommands.matcher(zpl).replaceAll("");
    }

    /**
     * Acts on the xPrinter:type,"target" and xResize:fromDpi,toDpi lines and gives the content
     * back without them.
     */
    public static String extract(String content, List<PrinterSocket> printers, ZplResize zplResize)
            throws Exception {
        Matcher m = xPrinter.matcher(content);
        while (m.find()) {
            T2bTemplate target = new T2bTemplate();
            target.printerType = Integer.parseInt(m.group(1));
            target.printerName = target.printerUid = target.printerPath = m.group(2);
            printers.add(PrintUtils.newSocket(target));
        }
        content = m.replaceAll("");
        m = xResize.matcher(content);
        while (m.find()) {
            zplResize.ratio = Double.parseDouble(m.group(2)) / Double.parseDouble(m.group(1));
        }
        return m.replaceAll("");
    }
}
