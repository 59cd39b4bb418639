// Stand-in for the servers the apps name by fixed host: one loopback HTTP server, reached as the JVM's HTTP proxy.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import server.shop.ShopService;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A JVM whose http.proxyHost/http.proxyPort point here sends each plain-HTTP request with its absolute URL
 * ("GET http://203.0.113.4:8989/demo-open/v1/app/... HTTP/1.1"); the server picks the handler by that URL's host:port
 * (or by the Host header), so no request leaves the machine.
 */
public final class StubServer {
    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, HttpHandler> hosts = new ConcurrentHashMap<>();
    private final ShopService shop = new ShopService();

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::dispatch);
        for (String h : ShopService.HOSTS) route(h, shop);
    }

    /** Starts the server on loopback; port 0 takes any free port. */
    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("stub server: " + e, e);
        }
    }

    /** Starts a server on a free port and points this JVM's HTTP proxy at it (what app runs and tests call). */
    public static StubServer startAsProxy() {
        StubServer s = start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(s.port()));
        return s;
    }

    /** Lets handler h answer requests for this host ("host:port", or "host" for port 80). */
    public void route(String hostPort, HttpHandler h) { hosts.put(key(hostPort), h); }

    public ShopService shop() { return shop; }

    public int port() { return http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        if (String.valueOf(port()).equals(System.getProperty("http.proxyPort"))) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    private void dispatch(HttpExchange ex) throws IOException {
        URI u = ex.getRequestURI();
        String host = u.getHost() != null ? u.getHost() + (u.getPort() > 0 ? ":" + u.getPort() : "") : ex.getRequestHeaders().getFirst("Host");
        HttpHandler h = host == null ? null : hosts.get(key(host));
        try {
            if (h != null) {
                h.handle(ex);
                return;
            }
            byte[] body = ("no stand-in answers for host " + host + "\n").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(502, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private static String key(String hostPort) {
        String k = hostPort.trim().toLowerCase();
        return k.endsWith(":80") ? k.substring(0, k.length() - 3) : k;
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        ShopService.verbose = true;
        System.out.println("Stub server on 127.0.0.1:" + s.port() + ", answering for " + String.join(", ", s.hosts.keySet()));
        System.out.println("Point a JVM at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.port()
                + ", or curl with -x http://127.0.0.1:" + s.port());
        Thread.currentThread().join();
    }
}
