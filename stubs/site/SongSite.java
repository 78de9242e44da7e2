// Stand-in for the song web site, which cannot be reached here: a small HTTP server on loopback
// that builds its search pages from catalogue.txt and serves each track's bytes.
package site;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;

public class SongSite {

    public static final String CATALOGUE = "stubs/site/catalogue.txt";
    static final int PAGE_SIZE = 10;
    static final int TRACK_SIZE = 8000;

    private final List<String> titles;
    private final HttpServer server;

    /** Serves the catalogue's titles on the loopback address at the port (0 picks a free one). */
    public SongSite(String catalogue, int port) throws IOException {
        titles = Files.readAllLines(Paths.get(catalogue), StandardCharsets.UTF_8);
        titles.removeIf(String::isEmpty);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** The address to give the app's "musica.site" setting. */
    public String address() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The bytes served for a track: its title line repeated to the track's size. */
    public static byte[] track(String title) {
        byte[] line = ("ID3 " + title + "\n").getBytes(StandardCharsets.UTF_8);
        byte[] bytes = new byte[TRACK_SIZE];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = line[i % line.length];
        }
        return bytes;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String[] parts = path.split("/");
        try {
            if (path.startsWith("/search/s/f/")) {
                String rest = path.substring("/search/s/f/".length());
                int page = 1;
                int at = rest.indexOf("/page/");
                if (at >= 0) {
                    page = Integer.parseInt(rest.substring(at + "/page/".length()).replace("/", ""));
                    rest = rest.substring(0, at);
                }
                String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
                reply(exchange, "text/html; charset=utf-8", searchPage(host, rest.replace("/", ""), page));
            } else if (parts.length == 3 && (parts[1].equals("download") || parts[1].equals("listen"))) {
                reply(exchange, "audio/mpeg", track(title(parts[2])));
            } else if (parts.length == 3 && parts[1].equals("song")) {
                reply(exchange, "text/html; charset=utf-8",
                        ("<html><body><h1>" + escape(title(parts[2])) + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            exchange.sendResponseHeaders(404, -1);
        }
        exchange.close();
    }

    /** Track ids are 1-based catalogue lines, with ".mp3" after them in the links. */
    private String title(String id) {
        return titles.get(Integer.parseInt(id.replace(".mp3", "")) - 1);
    }

    private byte[] searchPage(String host, String query, int page) {
        List<Integer> found = new ArrayList<>();
        for (int i = 0; i < titles.size(); i++) {
            if (titles.get(i).toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT))) {
                found.add(i + 1);
            }
        }
        StringBuilder html = new StringBuilder("<html><body><ul class=\"cplayer-sound-list\">\n");
        for (int id : found.subList(Math.min(found.size(), (page - 1) * PAGE_SIZE), Math.min(found.size(), page * PAGE_SIZE))) {
            html.append("<li class=\"cplayer-sound-item\" data-download-url=\"").append(host).append("/download/").append(id)
                    .append(".mp3\" data-sound-url=\"").append(host).append("/listen/").append(id)
                    .append(".mp3\" data-share-url=\"").append(host).append("/song/").append(id)
                    .append("\"><h4><b class=\"cplayer-data-sound-title\">").append(escape(titles.get(id - 1)))
                    .append("</b></h4></li>\n");
        }
        return html.append("</ul></body></html>\n").toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void reply(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Runs the site on its own: java -cp target/classes site.SongSite [port] [catalogue] */
    public static void main(String[] args) throws IOException {
        SongSite site = new SongSite(args.length > 1 ? args[1] : CATALOGUE, args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Song site stand-in at " + site.address() + " (set -Dmusica.site=" + site.address() + ")");
    }
}
