/*
 * Stand-in for each server's VPN gateway: answers the OpenConnect engine stand-in's keepalive lines
 * on 127.0.0.1, one 512-byte reply block per line.
 */
package stubserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Gateway {
    private static final byte[] REPLY = new byte[512];

    static {
        Arrays.fill(REPLY, (byte) ' ');
        byte[] ack = "KEEPALIVE-ACK".getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(ack, 0, REPLY, 0, ack.length);
        REPLY[REPLY.length - 1] = '\n';
    }

    private final int port;
    private final Set<Socket> clients = ConcurrentHashMap.newKeySet();
    private ServerSocket listener;

    public Gateway(int port) {
        this.port = port;
    }

    /** Binds 127.0.0.1:port (an UncheckedIOException when it can't) and accepts in a daemon thread. */
    public void start() {
        try {
            listener = new ServerSocket();
            listener.setReuseAddress(true);
            listener.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        final ServerSocket server = listener;
        daemon(() -> {
            try {
                while (true) {
                    Socket client = server.accept();
                    clients.add(client);
                    if (server.isClosed()) {
                        close(client);
                    }
                    daemon(() -> serve(client), "gateway-client");
                }
            } catch (IOException e) {
                // the listener was closed by stop()
            }
        }, "gateway-accept");
    }

    /** Answers each line the client sends, until EOF or an IO error. */
    private void serve(Socket client) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.US_ASCII));
            OutputStream out = client.getOutputStream();
            while (reader.readLine() != null) {
                out.write(REPLY);
                out.flush();
            }
        } catch (IOException e) {
            // the client or stop() ended the connection
        } finally {
            close(client);
            clients.remove(client);
        }
    }

    /** Closes the listener and every open client connection. */
    public void stop() {
        if (listener != null) {
            close(listener);
        }
        for (Socket client : clients) {
            close(client);
        }
        clients.clear();
    }

    private static void daemon(Runnable task, String name) {
        Thread thread = new Thread(task, name);
        thread.setDaemon(true);
        thread.start();
    }

    private static void close(java.io.Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
