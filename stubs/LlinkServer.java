/*
 * Stand-in for the llink media server: a small working replacement that lists the folders under
 * one root folder, read from the disk on each request, in the feed that the app's FeedHandler
 * reads. It listens on 127.0.0.1 only and answers http://127.0.0.1:<port>/<path>/ with a channel
 * holding parent_dir and curr_dir (paths from the root, "/" at the top) and one item per entry:
 * title, link (a full URL), description and category ("directory" for a folder, else "file").
 * Anything but a folder under the root gets 404.
 *
 * Run: java stubs/LlinkServer.java <folder> <port>
 */

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class LlinkServer {

    private final Path root;
    private final int port;

    private LlinkServer(Path root, int port) {
        this.root = root;
        this.port = port;
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java stubs/LlinkServer.java <folder> <port>");
            System.exit(2);
        }
        LlinkServer server = new LlinkServer(Paths.get(args[0]).toAbsolutePath().normalize(), Integer.parseInt(args[1]));
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), server.port), 0);
        http.createContext("/", server::answer);
        http.start();
        System.out.println("llink stand-in on http://127.0.0.1:" + server.port + "/ serving " + server.root);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        System.out.println("GET " + path);
        Path folder = root.resolve(path.substring(1)).normalize();
        byte[] body;
        int status;
        if (folder.startsWith(root) && Files.isDirectory(folder)) {
            body = feed(folder).getBytes(UTF_8);
            status = 200;
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        } else {
            body = "Not found".getBytes(UTF_8);
            status = 404;
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A path from the root, with slashes at both ends; "/" for the root itself. */
    private String serverPath(Path folder) {
        String relative = root.relativize(folder).toString().replace('\\', '/');
        return relative.isEmpty() ? "/" : "/" + relative + "/";
    }

    private String feed(Path folder) throws IOException {
        String current = serverPath(folder);
        String parent = folder.equals(root) ? "/" : serverPath(folder.getParent());
        List<Path> entries;
        try (Stream<Path> listing = Files.list(folder)) {
            entries = listing.filter(p -> !p.getFileName().toString().startsWith(".")).sorted().collect(Collectors.toList());
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\">\n<channel>\n");
        xml.append("<parent_dir>").append(escape(parent)).append("</parent_dir>\n");
        xml.append("<curr_dir>").append(escape(current)).append("</curr_dir>\n");
        for (Path entry : entries) {
            boolean directory = Files.isDirectory(entry);
            String name = entry.getFileName().toString();
            xml.append("<item>\n<title>").append(escape(name)).append("</title>\n");
            xml.append("<link>").append(escape(link(current + name + (directory ? "/" : "")))).append("</link>\n");
            xml.append("<description>").append(directory ? "Folder" : Files.size(entry) + " bytes").append("</description>\n");
            xml.append("<category>").append(directory ? "directory" : "file").append("</category>\n</item>\n");
        }
        return xml.append("</channel>\n</rss>\n").toString();
    }

    private String link(String path) {
        try {
            return new URI("http", null, "127.0.0.1", port, path, null, null).toASCIIString();
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException(path, e);
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
