/*
 * Loopback servers for tests: keys() reads TCP connections on a background thread and http()
 * serves fixed pages, and both append what arrives to the received queue, which next() takes from
 * in order. waitFor steps Robolectric's main looper and sleeps, so the app's threads can reach
 * these servers and post their results back; it fails the test after 8 seconds. feed and configure
 * prepare page bodies and saved settings. Each instance holds one of the two servers and must be
 * closed.
 */
package se.galriria.popcorn.remote;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

import se.galriria.popcorn.remote.b.IpSettings;

/** Loopback servers in place of the PCH and llink, and waiting on the app's threads. */
final class Servers implements AutoCloseable {
    /** Each request's path and query, or each TCP connection's bytes, in arrival order. */
    final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    private ServerSocket tcp;
    private HttpServer http;

    /** The PCH's key port: records what each connection sends. */
    static Servers keys(int port) throws IOException {
        Servers s = new Servers();
        s.tcp = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            try {
                // Runs until close() makes accept throw.
                while (true) {
                    try (Socket c = s.tcp.accept()) {
                        // readAllBytes returns only when the sender closes its side, so each entry
                        // is one whole connection, and the next accept waits until then.
                        s.received.add(new String(c.getInputStream().readAllBytes(), UTF_8));
                    }
                }
            } catch (IOException closed) {
                // server closed
            }
        });
        t.setDaemon(true);
        t.start();
        return s;
    }

    /** An HTTP server answering each path from pages (200) or with 404. */
    static Servers http(int port, Map<String, String> pages) throws IOException {
        Servers s = new Servers();
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.http.createContext("/", exchange -> {
            // The whole URI is recorded, query included, but pages are looked up by path alone: a
            // request for /a/?x=1 is recorded as such and answered from pages.get("/a/").
            String uri = exchange.getRequestURI().toString();
            s.received.add(uri);
            String page = pages.get(exchange.getRequestURI().getPath());
            byte[] body = (page == null ? "" : page).getBytes(UTF_8);
            // A length of -1 tells HttpServer there is no body, while 0 would start a chunked one,
            // so every 404 goes out empty.
            exchange.sendResponseHeaders(page == null ? 404 : 200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        s.http.start();
        return s;
    }

    /**
     * Reads the port actually bound, which the system chose if 0 was given; it works only on
     * instances from http.
     */
    int port() {
        return http.getAddress().getPort();
    }

    /** The next thing received, running the main looper while the app gets there. */
    String next() {
        waitFor(() -> !received.isEmpty());
        return received.poll();
    }

    @Override
    public void close() throws IOException {
        if (tcp != null) {
            tcp.close();
        }
        if (http != null) {
            http.stop(0);
        }
    }

    /** A feed as llink writes it: items are {title, link, category}. */
    static String feed(String parent, String current, String... items) {
        // Values go in unescaped, so they must hold no & or <. Items come in threes; a count not
        // divisible by three throws on the last, partial item.
        StringBuilder xml = new StringBuilder("<rss><channel><parent_dir>" + parent + "</parent_dir><curr_dir>" + current + "</curr_dir>");
        for (int i = 0; i < items.length; i += 3) {
            xml.append("<item><title>").append(items[i]).append("</title><link>").append(items[i + 1])
                    .append("</link><description></description><category>").append(items[i + 2]).append("</category></item>");
        }
        return xml.append("</channel></rss>").toString();
    }

    static void configure(android.content.Context context, String llinkIp, String version, boolean enableLlink) {
        IpSettings settings = IpSettings.create(context);
        settings.setPchIp("127.0.0.1");
        settings.setLlinkIp(llinkIp);
        settings.setPchVersion(version);
        settings.setEnableLlink(enableLlink);
        settings.save(context);
    }

    /** Runs the main looper, its clock moving on, until the app's threads have done their part. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 8000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // idleFor moves the looper's clock 10 ms and runs what falls due, so delayed posts
            // fire. The sleep gives real threads time, so the 8 s deadline allows about 800 rounds
            // at most.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
