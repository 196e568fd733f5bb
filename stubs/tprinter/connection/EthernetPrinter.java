/*
 * Stub: a small replacement of the maker's tprinter library, with only the members that this
 * project calls. A network printer: a raw TCP connection to host:port, port 9100 when none is
 * given.
 */
package tprinter.connection;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class EthernetPrinter extends OutputStreamSocket {
    public final String uid;
    private Socket socket;

    public EthernetPrinter(String uid) {
        super(null);
        this.uid = uid;
    }

    @Override
    public String name() {
        return uid;
    }

    @Override
    public void open(int timeout) throws IOException {
        int colon = uid.lastIndexOf(':');
        String host = colon < 0 ? uid : uid.substring(0, colon);
        int port = colon < 0 ? 9100 : Integer.parseInt(uid.substring(colon + 1));
        socket = new Socket();
        socket.connect(new InetSocketAddress(host, port), timeout);
        out = socket.getOutputStream();
    }

    /**
     * Waits up to timeout ms, rounded up to whole seconds, for the written data to go out.
     */
    @Override
    public void close(int timeout) throws IOException {
        if (socket != null && !socket.isClosed()) {
            socket.setSoLinger(true, Math.max(1, (timeout + 999) / 1000));
        }
        close();
    }
}
