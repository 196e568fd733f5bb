package text2barcode.utils.printer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class XEscPosTest {

    /** Each char's low byte, in hex. */
    static String hex(String text) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            out.append(String.format("%02X", c & 0xFF));
        }
        return out.toString();
    }

    @Test
    void shorthandBecomesEscPosBytes() throws Exception {
        String out = XEscPos.replaceEscPos("xTxt:2,1,,True,,C,True,True,\"Hi\"|xQR:\"q\"|x1D:2,40,\"12\"|"
                + "xPDF417:\"p\"|xCut:|xPrintArea:1,2,3,4");
        assertEquals("1D21101D42011B47001B61011B45011B2D024869" + "7C"
                + "1B40" + "1D286B040031413200" + "1D286B0300314304" + "1D286B0300314531"
                + "1D286B0400315030" + "71" + "1D286B0300315130" + "7C"
                + "1B40" + "1D68281D77021D66001D4802" + "1D6B4904" + "7B423132" + "7C"
                + "1B40" + "1D286B0300304100" + "1D286B0300304200" + "1D286B0300304304"
                + "1D286B0300304403" + "1D286B040030453031" + "1D286B0300304600"
                + "1D286B0400305030" + "70" + "1D286B0300305130" + "7C"
                + "1D56001B40" + "7C"
                + "1B40" + "1B570100020003000400", hex(out));
    }

    @Test
    void quotedTextKeepsItsCommasAndTheName() throws Exception {
        assertTrue(XEscPos.replaceEscPos("xQR:\"a,b xQR:\"").contains("1P0a,b xQR:"));
        assertTrue(XEscPos.replaceEscPos("xTxt:0,0,,,,L,,,\"Hola, mundo\"").endsWith("\u001b-\u0000Hola, mundo"));
    }
}
