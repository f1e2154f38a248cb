/*
 * Stand-in for the native OpenConnect engine: a plain TCP link to the VPN gateway (stubserver.Gateway),
 * which exchanges a keepalive every second and counts the bytes that cross it.
 */
package openconnect;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * One connection to a gateway. connect() opens it, run() keeps it alive until it ends, close() ends it.
 * The byte counters are written by the thread that drives the engine and may be read from any thread.
 */
public class OpenConnectEngine {
    /** Connect and read timeout, in milliseconds. */
    public static final int TIMEOUT_MS = 3000;
    private static final byte[] KEEPALIVE = "KEEPALIVE\n".getBytes(StandardCharsets.US_ASCII);

    private final Socket socket = new Socket();
    private InputStream in;
    private OutputStream out;
    private volatile long rxBytes;
    private volatile long txBytes;
    private volatile boolean closed;

    /** The gateway port: system property vpn.gateway.port, 10443 by default. */
    public static int gatewayPort() {
        return Integer.getInteger("vpn.gateway.port", 10443);
    }

    /**
     * Opens the link and exchanges the first keepalive. Throws when the gateway can't be reached
     * (refused, or no answer within TIMEOUT_MS) or when close() was called meanwhile.
     */
    public void connect(String host, int port) throws IOException {
        socket.connect(new InetSocketAddress(host, port), TIMEOUT_MS);
        socket.setSoTimeout(TIMEOUT_MS);
        in = new BufferedInputStream(socket.getInputStream());
        out = socket.getOutputStream();
        keepalive();
    }

    /**
     * Sends a keepalive every second and reads each reply. Returns once close() ends the link;
     * throws when the link ends on its own (EOF or an IO error).
     */
    public void run() throws IOException {
        try {
            while (!closed) {
                Thread.sleep(1000);
                keepalive();
            }
        } catch (InterruptedException e) {
            close();
        } catch (IOException e) {
            if (!closed) {
                throw e;
            }
        }
    }

    private void keepalive() throws IOException {
        out.write(KEEPALIVE);
        out.flush();
        txBytes += KEEPALIVE.length;
        int b;
        do {
            b = in.read();
            if (b < 0) {
                throw new EOFException("gateway closed the connection");
            }
            rxBytes++;
        } while (b != '\n');
    }

    public long getRxBytes() {
        return rxBytes;
    }

    public long getTxBytes() {
        return txBytes;
    }

    /** Ends the link: closes the socket, which also ends a connect() or run() in progress. */
    public void close() {
        closed = true;
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
