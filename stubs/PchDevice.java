/*
 * Stand-in for the PCH media player, for trying the app on this machine: it plays nothing. It
 * listens on 127.0.0.1 only, on the ports the app uses: 30000 (version B and others: the key's
 * character) and 30002 (version a100: the key's number and a line end) for remote keys, and 9999
 * for play commands over HTTP (GET /PLoNK_web/plonk_nmt.php?act=...&device=...&url=...). It prints
 * each key and each command it receives, one line each, and answers each command with 200.
 *
 * Run: java stubs/PchDevice.java
 */

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class PchDevice {

    public static void main(String[] args) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        listenForKeys(new ServerSocket(30000, 50, loopback));
        listenForKeys(new ServerSocket(30002, 50, loopback));

        HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 9999), 0);
        http.createContext("/PLoNK_web/plonk_nmt.php", exchange -> {
            System.out.println("command " + exchange.getRequestURI().getRawQuery());
            byte[] body = "OK".getBytes(UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
        System.out.println("PCH stand-in on 127.0.0.1: keys on 30000 and 30002, commands on 9999");
    }

    /** Each connection carries one key; line ends are shown as \n so that every key stays on one line. */
    private static void listenForKeys(ServerSocket server) {
        new Thread(() -> {
            while (true) {
                try (Socket client = server.accept()) {
                    String key = new String(client.getInputStream().readAllBytes(), UTF_8);
                    System.out.println("key on " + server.getLocalPort() + ": " + key.replace("\r", "\\r").replace("\n", "\\n"));
                } catch (IOException e) {
                    System.err.println("key connection failed: " + e);
                }
            }
        }).start();
    }
}
