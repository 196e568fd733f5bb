package text2barcode.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A template's settings.
 */
public class T2bTemplate {
    /** 1 ZPL, 2 ESC/POS, else the default label. */
    public int printerMode;
    public int printerDpi = 203;
    /** Width, height and gap in mm. */
    public float w;
    public float h;
    public float gap;
    public String prefix;
    public String suffix;
    public String encoding;
    /** 1 dithers images. */
    public int ditheringOpt;
    public List<T2bReplacement> replacements = new ArrayList<T2bReplacement>();
    /** 0 system printer printerName, 1 network printer printerUid (host:port), else file or port printerPath. */
    public int printerType;
    public String printerName;
    public String printerUid;
    public String printerPath;
    public boolean isHardwareAcceleration;

    public boolean is_gap() {
        return gap > 0;
    }

    public boolean is_continuous() {
        return !is_gap();
    }

    public String printername() {
        if (printerType == 0) {
            return printerName;
        } else if (printerType == 1) {
            return printerUid;
        } else {
            return printerPath;
        }
    }
}
