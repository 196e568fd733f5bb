/*
 * Stub: a small replacement of the maker's tprinter library, with only the members that this
 * project calls. Scales ZPL written for one DPI to another by a ratio.
 */
package tprinter.zpl;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZplResize {
    private static final Pattern command = Pattern.compile("\\^(FO|FT|LH|GB|BY|CF|A)([^\\^~\\r\\n]*)");

    /**
     * The target DPI over the source DPI; 1 leaves the ZPL as it is.
     */
    public double ratio = 1;

    /**
     * Multiplies, rounded, the dot values of ^FO, ^FT, ^LH, ^GB, ^BY (width and height) and the
     * height and width of ^A and ^CF.
     */
    public String scale(String zpl) {
        if (ratio == 1) {
            return zpl;
        }
        Matcher m = command.matcher(zpl);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String name = m.group(1);
            String[] args = m.group(2).split(",", -1);
            for (int i = 0; i < args.length; i++) {
                boolean dots;
                switch (name) {
                    case "GB":
                        dots = i <= 2;
                        break;
                    case "BY":
                        dots = i == 0 || i == 2;
                        break;
                    case "A": case "CF":
                        dots = i == 1 || i == 2;
                        break;
                    default:
                        dots = i <= 1;
                }
                if (dots && args[i].trim().matches("\\d+")) {
                    args[i] = String.valueOf(Math.round(Integer.parseInt(args[i].trim()) * ratio));
                }
            }
            m.appendReplacement(out, Matcher.quoteReplacement("^" + name + String.join(",", args)));
        }
        m.appendTail(out);
        return out.toString();
    }
}
