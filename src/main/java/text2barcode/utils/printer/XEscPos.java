/*
 * Expands text macros (xTxt, xQR, x1D, xPDF417, xCut, xPrintArea) into ESC/POS byte sequences.
 * load finds each macro with its pattern; the matching writer drives the ESCPos encoder into an
 * in-memory buffer, takes the bytes, and records them next to the exact matched text. toEscPos
 * then swaps each recorded text for its bytes as chars, so load must run before toEscPos. Text
 * that matches no pattern is left unchanged.
 */
package text2barcode.utils.printer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import juno.io.IOUtils;
import juno.util.Collect;
import juno.util.Convert;
import juno.util.Strings;

import text2barcode.utils.Log;

import tprinter.connection.OutputStreamSocket;
import tprinter.escpos.ESCPos;

public class XEscPos implements Closeable {
    
    /**
     * xTxt needs exactly eight comma-separated fields followed by double-quoted text. xQR and
     * xPDF417 need quoted text. x1D needs two plain integers with no spaces. xPrintArea needs four
     * integers.
     */
    private static final Pattern xTxt = Pattern.compile("xTxt:([^,]*),([^,]*),([^,]*),([^,]*),([^,]*),([^,]*),([^,]*),([^,]*),\"([^\"]*)\"");
    private static final Pattern xQR = Pattern.compile("xQR:\"([^\"]*)\"");
    private static final Pattern x1D = Pattern.compile("x1D:(\\d+),(\\d+),\"([^\"]*)\"");
    private static final Pattern xPDF417 = Pattern.compile("xPDF417:\"([^\"]*)\"");
    private static final Pattern xCut = Pattern.compile("xCut:");
    private static final Pattern xPrintArea = Pattern.compile("xPrintArea:\\d+,\\d+,\\d+,\\d+");
    
    public final ByteArrayOutputStream buffer;
    public final ESCPos esc;
    
    /**
     * These are parallel lists: each matched text sits at the same index as its bytes. A macro
     * that appears twice is recorded twice; the first replace handles every occurrence and the
     * later ones find nothing.
     */
    public final ArrayList<String> groups = new ArrayList<>();
    public final ArrayList<byte[]> commands = new ArrayList<>();
    
    public XEscPos() {
        buffer = IOUtils.arrayOutputStream();
        esc = new ESCPos(new OutputStreamSocket(buffer));
    }
    
    public void addCommand(String group, byte[] cmd) {
        groups.add(group);
        commands.add(cmd);
    }
    
    public void writeQr(String group) {
        
        String[] args = getArgs(group, "xQR:");
        String content = getContent(args, 0);
        
        esc.init().printQR(content, 50, 4, (byte) 49);
        addCommand(group, takeBytes());
    }
    
    public void writeBarcode(String group) {
        String[] args = getArgs(group, "x1D:");
        
        // Because the x1D pattern only admits digits, these defaults apply only when the method is
        // called directly with other text. Note the order: the first number is read as ancho but
        // is passed after largo.
        int ancho = getInt(args, 0, 2); 
        int largo = getInt(args, 1, 40);
        String content = getContent(args, 2);
        
        esc.init().printBarcode(content, (byte) 73, largo, ancho, (byte)0, (byte)2);
        addCommand(group, takeBytes());
    }
    
    public void writePdf417(String group) { 
        String[] args = getArgs(group, "xPDF417:");
        String content = getContent(args, 0);
        
        esc.init().printPSDCode(content, 0, 4, 3, (byte) 0, (byte) 0, (byte)49);
        addCommand(group, takeBytes());
    }
    
    public void writeCut(String group) {
        // Resetting after the cut means whatever follows starts from the printer's default
        // settings.
        esc.cut().init();
        addCommand(group, takeBytes());
    }
    
    public void writePrintArea(String group) {
        String[] args = getArgs(group, "xPrintArea:");
        // The pattern demands all four numbers, so these defaults matter only for direct calls.
        int x = getInt(args, 0, 400);
        int y = getInt(args, 1, 0);
        int w = getInt(args, 2, 0);
        int h = getInt(args, 3, 0);
        esc.init().setPrintArea(x,y,w,h);
        addCommand(group, takeBytes());
    }
        
    public void writeText(String group) {
        String[] args = getArgs(group, "xTxt:");
        int ancho = getInt(args, 0, 0);
        int alto = getInt(args, 1, 0);
                
        // The third field is read and thrown away, so it has no effect on the output.
        getBool(args, 2);
        boolean reversed = getBool(args, 3);
        boolean doubleStrike = getBool(args, 4);
        
        String position = getString(args, 5).trim().toUpperCase();
        boolean negrita = getBool(args, 6);
        boolean underline = getBool(args, 7);
        
        String contenido = getContent(args, 8);
        
        //configurar tamaño
        esc.setFontSize(ancho, alto);
        esc.setInverse(reversed);
        esc.setDoubleStrike(doubleStrike);
        switch (position) {
            case "C":
                esc.setAlignment((byte) 1);
                break;
            case "R":
                esc.setAlignment((byte) 2);
                break;
            case "L":
            default:
                esc.setAlignment((byte) 0);
                break;
        }
        
        esc.setBold(negrita);
        esc.setUnderline(underline ? (byte) 2 : (byte) 0);
        
        
        esc.print(contenido);
        addCommand(group, takeBytes());
    }
    
    public void load(String content) throws Exception {
        
        // Macros are gathered one kind at a time, so the command order follows the macro kind, not
        // its position in the text. This does no harm because replacement is done by matched text.
        Matcher matcher = xTxt.matcher(content);
        
        while (matcher.find()) {
            writeText(matcher.group());
        }
        
        matcher = xQR.matcher(content);
        while (matcher.find()) {
            writeQr(matcher.group());
        }
        
        matcher = x1D.matcher(content);
        while (matcher.find()) {
            writeBarcode(matcher.group());
        }
        
        matcher = xPDF417.matcher(content);
        while (matcher.find()) {
            writePdf417(matcher.group());
        }
        
        matcher = xCut.matcher(content);
        while (matcher.find()) {
            writeCut(matcher.group());
        }
        
        matcher = xPrintArea.matcher(content);
        while (matcher.find()) {
            writePrintArea(matcher.group());
        }
    }
    
    @Override
    public void close() throws IOException {
        buffer.close();
    }
    
    public String toEscPos(String content) {
        for(int i = 0; i < groups.size(); i++) {
            // String.replace swaps every literal occurrence of the macro text, not only the first.
            content = content.replace(groups.get(i), toString(commands.get(i)));
        }
        return content;
    }
    
    public static String[] getArgs(String group, String cmd) {
        // Takes the prefix off the front only, and splits on the commas outside double quotes, so
        // quoted text keeps its commas.
        return group.substring(cmd.length()).split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)");
    }
    
    /**
     * Returns the text between the quotes, or an empty string when the field is empty.
     */
    public static String getContent(String[] args, int index) {
        String value = Collect.get(args, index);
        if(Strings.isEmpty(value)) {
            return "";
        }
        return Strings.subStr(value, "\"", "\"");
    }
    
    public static String getString(String[] args, int index) {
        String value = Collect.get(args, index);
        if(Strings.isEmpty(value)) {
            return "";
        }
        return value;
    }
    
    public static int getInt(String[] args, int index, int defaultValue) {
        String value = Collect.get(args, index);
        if(Strings.isEmpty(value)) {
            return defaultValue;
        }
        // Blank or unparseable fields fall back to defaultValue.
        return Convert.toInt(value.trim(), defaultValue);
    }
    
    public static boolean getBool(String[] args, int index) {
        String value = Collect.get(args, index);
        if(Strings.isEmpty(value)) {
            return false;
        }
        return Convert.toBool(value.trim(), false);
    }
    
    /**
     * The buffer is reset even though its bytes were returned, so each command holds only its own
     * output.
     */
    private byte[] takeBytes() {
        try {
            return buffer.toByteArray();
        } finally {
            buffer.reset();
        }
    }

    /**
     * Each byte is cast to char with sign extension, so byte 0x90 becomes U+FF90. The original
     * byte survives only in the low eight bits.
     */
    public static String toString(byte[] bytes) {
        char[] chars = new char[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            chars[i] = (char) bytes[i];
        }
        return new String(chars);
    }
    
    /**
     * A new instance per call means no recorded macros carry over from one job to the next.
     */
    public static String replaceEscPos(String content) throws Exception{
        Log.d("xEscPos.replaceEscPos");
        try(XEscPos xEscPos = new XEscPos()) {
            xEscPos.load(content);
            return xEscPos.toEscPos(content);
        }
    }
    
    public static void main(String[] args) throws Exception {
        String content = "NOM\nxQR:QR Test Text\n\nxTxt:2,2,,,,L,,,Texto Grande\nxTxt:1,1,,,,L,,,Texto Chico\nxTxt:,,,,,L,,,Texto Chico 2\n\n\nxTxt:,,,,,L,,,Izquierda\nx1D: 40, 2,1234\nxQR:QR Test Text\nxTxt:,,,,,C,,,Centro\nx1D: 40, 2,1234\nxQR:QR Test Text\nxTxt:,,,,,R,,,Derecha\nx1D: 40, 2,1234\nxQR:QR Test Text\n\n\nxTxt:,,,,,L,,True,Subrayar\nxTxt:,,,,,L,True,,Negrita\nxTxt:,,,True,,L,,,Invertido\n\nxPDF417:PDF417 \n\nxTxt:2,2,,,,L,True,True,Texto Grande/Negrita/Subrayar\n\nxTxt:,,,,,L,,,\nxCut:\n";
        
        try(XEscPos xEsc = new XEscPos()) {
            xEsc.load(content);
            String sEscPos = xEsc.toEscPos(content);

            StringTokenizer st = new StringTokenizer(sEscPos, "\n");
            
            while(st.hasMoreTokens()) {
                String token = st.nextToken();
                // Makes control bytes readable so the expanded output can be checked on the
                // console.
                token = ESCPos.toPrintableString(token);
                System.out.println(token);
            }
        }
    }
}
