/*
 * Checks the printer connections against real endpoints: loopback TCP listeners receive network
 * output, and temporary files receive port and device output. Received bytes are read as
 * ISO-8859-1, so each byte maps to one char and compares exactly.
 */
package text2barcode.utils.printer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import text2barcode.model.T2bTemplate;
import text2barcode.utils.Archivo;
import text2barcode.utils.printer.socket.MDriverPrinter;
import text2barcode.utils.printer.socket.ProSocket;

import tprinter.connection.EthernetPrinter;
import tprinter.connection.FileSocket;

class PrintUtilsTest {
    /** The CUPS stand-in queue of stubs/cups-printer.sh and the loopback port it sends to. */
    static final String QUEUE = "t2b";
    static final int QUEUE_PORT = 9101;

    @TempDir
    File dir;

    /**
     * Listens on loopback only with a backlog of 1. Port 0 picks a free port, and the 30 s accept
     * timeout keeps a test from hanging when nothing connects.
     */
    static ServerSocket listener(int port) throws IOException {
        ServerSocket server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
        server.setSoTimeout(30000);
        return server;
    }

    /**
     * Gives host:port for EthernetPrinter. An IPv6 loopback host holds colons too, which still
     * parses because EthernetPrinter splits at the last colon.
     */
    static String uid(ServerSocket server) {
        return server.getInetAddress().getHostAddress() + ":" + server.getLocalPort();
    }

    /** Accepts one connection and gives back all it received. */
    static String receive(ServerSocket server) throws IOException {
        try (Socket socket = server.accept(); InputStream in = socket.getInputStream()) {
            // Reads until the sender closes. Printing finishes before accept is called, so the
            // connection waits in the backlog meanwhile.
            return Archivo.read(in, "ISO-8859-1");
        }
    }

    static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
    }

    @Test
    void readyFileAndBytesGoStraightToAPrinter() throws Exception {
        File prn = new File(dir, "a.prn");
        Files.write(prn.toPath(), "^XA^FDok^XZ".getBytes());
        try (ServerSocket server = listener(0)) {
            PrintUtils.printFile(prn, new EthernetPrinter(uid(server)));
            assertEquals("^XA^FDok^XZ", receive(server));
        }
        File port = new File(dir, "port");
        // FileSocket appends, but the file is new in the temp directory, so it holds exactly these
        // three bytes, and 0xF1 reads back as ñ.
        PrintUtils.printByteArray(new byte[] {0x1B, '@', (byte) 0xF1}, new FileSocket(port));
        assertEquals("\u001b@\u00f1", read(port));
    }

    @Test
    void systemPrinterByNameThroughCups() throws Exception {
        T2bTemplate t = new T2bTemplate();
        t.printerName = QUEUE;
        try (ServerSocket server = listener(QUEUE_PORT)) {
            new PrintRequest(t).printRaw("^XA^FDcups^XZ");
            assertEquals("^XA^FDcups^XZ", receive(server));
        }
        IOException e = assertThrows(IOException.class,
                () -> PrintUtils.printByteArray(new byte[1], new MDriverPrinter("no-such-printer")));
        assertTrue(e.getMessage().contains("no-such-printer"));
        // Without the spooler the name is the printer's device.
        t.printerName = new File(dir, "lp0").getPath();
        // With isHardwareAcceleration set, the test expects the bytes in the file named by
        // printerName rather than a job through a print service.
        t.isHardwareAcceleration = true;
        new PrintRequest(t).printRaw("raw");
        assertEquals("raw", read(new File(t.printerName)));
    }

    @Test
    void freePathPrintsToTheFirstPrinterOnly() throws Exception {
        File second = new File(dir, "second.prn");
        T2bTemplate t = new T2bTemplate();
        t.printerType = 1;
        try (ServerSocket server = listener(0)) {
            t.printerUid = uid(server);
            // The xPrinter line names a second file, but LicenceServer.accepts returns false, so
            // only the template's network printer gets the job, with the xPrinter line removed.
            new PrintRequest(t).printRaw("xPrinter:2,\"" + second + "\"\nfree");
            assertEquals("free", receive(server));
        }
        assertFalse(second.exists());
    }

    @Test
    void proSocketReachesEveryPrinter() throws Exception {
        File a = new File(dir, "a.prn");
        File b = new File(dir, "b.prn");
        // Closing the ProSocket closes both files before they are read.
        try (ProSocket pro = new ProSocket(Arrays.asList(new FileSocket(a), new FileSocket(b)))) {
            pro.open();
            pro.writeString("pro");
        }
        assertEquals("pro", read(a));
        assertEquals("pro", read(b));
    }
}
