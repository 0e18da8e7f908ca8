// Stand-in for the two outside services the app calls, which this machine cannot reach; it listens
// on this machine only. It serves:
// - the news service's top-headlines request, as Retro sends it (point the system property
//   news.baseUrl at http://127.0.0.1:PORT/v2/): JSON built from articles.tsv, the articles of the
//   request's country; a request without apiKey is refused as the real service does;
// - the suggestion service's answer for q, the XML MainActivity.getSuggestions and RetrieveFeed
//   walk, listing the words of words.txt that start with q. getSuggestions asks the server that
//   the system property suggest.baseUrl names (http://127.0.0.1:PORT/); RetrieveFeed asks a fixed
//   http host, so the JVM's proxy settings (http.proxyHost=127.0.0.1, http.proxyPort=PORT) send
//   that request here, and this server answers it as a proxy would.
// Start: java stubs/server/standin/StandInServer.java PORT (from the repository's root).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

public final class StandInServer {

    private StandInServer() {
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Path.of("stubs/server"));
        System.out.println("Stand-in services on 127.0.0.1:" + server.getAddress().getPort());
    }

    /** Serves on the loopback address; port 0 takes a free one. */
    public static HttpServer start(int port, Path data) throws IOException {
        // columns: country, source, title, description, url, urlToImage, publishedAt
        List<String[]> articles = Files.readAllLines(data.resolve("articles.tsv"), StandardCharsets.UTF_8).stream()
                .skip(1).map(line -> line.split("\t")).collect(Collectors.toList());
        List<String> words = Files.readAllLines(data.resolve("words.txt"), StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith("/top-headlines")) {
                if (!query.containsKey("apiKey")) {
                    send(exchange, 401, "application/json",
                            "{\"status\":\"error\",\"code\":\"apiKeyMissing\",\"message\":\"Your API key is missing.\"}");
                    return;
                }
                String country = query.getOrDefault("country", "");
                List<String[]> picked = articles.stream().filter(a -> a[0].equals(country)).collect(Collectors.toList());
                String list = picked.stream()
                        .map(a -> "{\"source\":{\"name\":" + json(a[1]) + "},\"title\":" + json(a[2])
                                + ",\"description\":" + json(a[3]) + ",\"url\":" + json(a[4])
                                + ",\"urlToImage\":" + json(a[5]) + ",\"publishedAt\":" + json(a[6]) + "}")
                        .collect(Collectors.toList()).toString();
                send(exchange, 200, "application/json",
                        "{\"status\":\"ok\",\"totalResults\":" + picked.size() + ",\"articles\":" + list + "}");
            } else if (path.equals("/complete/search")) {
                String q = query.getOrDefault("q", "").toLowerCase(Locale.ROOT);
                StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><toplevel>");
                words.stream().filter(w -> !q.isEmpty() && w.toLowerCase(Locale.ROOT).startsWith(q))
                        .forEach(w -> xml.append("<CompleteSuggestion><suggestion data=\"")
                                .append(w.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;"))
                                .append("\"/></CompleteSuggestion>"));
                send(exchange, 200, "text/xml; charset=UTF-8", xml.append("</toplevel>").toString());
            } else {
                send(exchange, 404, "text/plain", "Not found");
            }
        });
        server.start();
        return server;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return map;
    }

    private static String json(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
