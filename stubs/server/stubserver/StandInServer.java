// Stand-in for the servers the app names: the server list (www.servers.example), the feedback form
// (api.vpn-backend.example), the speed-test file (i.ytimg.com) and each server's VPN gateway.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import openconnect.OpenConnectEngine;

/**
 * One HTTPS server on 127.0.0.1 that answers for all three host names (the hosts file maps them
 * here) by the Host header, plus the VPN gateway. The HTTPS part and the gateway start and stop
 * separately, and each can be started again after a stop.
 */
public class StandInServer {
    /** The server list's data file, read at each request. */
    public static final String SERVERS_FILE = "stubs/server/servers.json";
    /** Size of the speed-test file. */
    public static final int PAYLOAD_SIZE = 2 * 1024 * 1024;

    /** Every msg the feedback form received, decoded, in arrival order. */
    public final List<String> feedback = new CopyOnWriteArrayList<>();

    private final int port;
    private final byte[] payload = new byte[PAYLOAD_SIZE];
    private HttpsServer https;
    private ExecutorService executor;
    private Gateway gateway;

    public StandInServer() {
        this(443);
    }

    public StandInServer(int port) {
        this.port = port;
        for (int i = 0; i < payload.length; i++) payload[i] = (byte) i;
    }

    /** Starts the HTTPS part with the key from the javax.net.ssl.trustStore PKCS12 file. */
    public synchronized void start() throws Exception {
        if (https != null) return;
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            store.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-https");
            t.setDaemon(true);
            return t;
        });
        https.setExecutor(executor);
        https.createContext("/", this::handle);
        https.start();
    }

    /** Stops the HTTPS part; its connections are closed. */
    public synchronized void stop() {
        if (https == null) return;
        https.stop(0);
        executor.shutdownNow();
        https = null;
    }

    /** Starts the VPN gateway on the vpn.gateway.port setting (default 10443). */
    public synchronized void startGateway() {
        if (gateway != null) return;
        Gateway started = new Gateway(OpenConnectEngine.gatewayPort());
        started.start();
        gateway = started;
    }

    public synchronized void stopGateway() {
        if (gateway == null) return;
        gateway.stop();
        gateway = null;
    }

    public void startAll() throws Exception {
        start();
        startGateway();
    }

    public void stopAll() {
        stop();
        stopGateway();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            String path = ex.getRequestURI().getPath();
            String query = String.valueOf(ex.getRequestURI().getQuery());
            String method = ex.getRequestMethod();
            if (host.equals("www.servers.example") && path.equals("/api.php")
                    && query.equals("action=get_all_servers") && method.equals("GET")) {
                String data = new String(Files.readAllBytes(Paths.get(SERVERS_FILE)), StandardCharsets.UTF_8);
                // The data file's "servers" array is the only [...] in it.
                String body = "{\"status\":1,\"servers\":"
                        + data.substring(data.indexOf('['), data.lastIndexOf(']') + 1) + "}";
                send(ex, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
            } else if (host.equals("api.vpn-backend.example") && path.equals("/api.php") && method.equals("POST")) {
                String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                for (String pair : form.split("&")) {
                    if (pair.startsWith("msg=")) {
                        String msg = URLDecoder.decode(pair.substring(4), "UTF-8");
                        feedback.add(msg);
                        System.out.println("stand-in server: feedback received: " + msg);
                    }
                }
                send(ex, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
            } else if (host.equals("i.ytimg.com") && path.startsWith("/vi/") && method.equals("GET")) {
                send(ex, 200, "image/jpeg", payload);
            } else {
                send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Starts the HTTPS part and the gateway, then runs until the process is stopped. */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 443);
        server.startAll();
        System.out.println("stand-in server: up on 127.0.0.1:" + server.port);
        Thread.currentThread().join();
    }
}
