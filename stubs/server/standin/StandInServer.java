/*
 * Stand-in for the servers the app talks to, which can't be had here: the primary and secondary
 * lookup APIs, the video site's pages and its media host. One JDK HttpServer at the address the
 * app's settings name, answering from its own small media in stubs/server/media/<video id>/.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StandInServer {
    private static final Pattern VIDEO_LINK = Pattern.compile("/video/([^/?#]+)");
    private static final File MEDIA = new File("stubs/server/media");

    /** Set false to leave that lookup step out (it answers 503), so the chain falls through. */
    public volatile boolean primaryUp = true;
    public volatile boolean secondaryUp = true;
    /** The method the secondary API tells the app to fetch the link data with. */
    public volatile String linkMethod = "GET";
    /** The paths asked for, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** The cookie value the page's media need. */
    public final String webId = String.valueOf(new Random().nextInt(Integer.MAX_VALUE));

    private final String base;
    private final SecretKeySpec key;
    private final HttpServer server;

    /** base: the server's address, ending in "/"; key: the app's API key. */
    public StandInServer(String base, String key) throws IOException {
        this.base = base;
        this.key = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
        URI uri = URI.create(base);
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        try {
            if (path.equals("/api/video")) {
                String id = videoId(decrypt(form(exchange).get("data")));
                if (!primaryUp) {
                    send(exchange, 503, "text/plain", "Primary API is down".getBytes());
                } else if (known(exchange, id)) {
                    sendJson(exchange, "{\"videoUrl\":\"" + media(id, "video.mp4") + "\",\"audioUrl\":\""
                            + media(id, "audio.mp3") + "\",\"thumbnailUrl\":\"" + media(id, "thumb.jpg") + "\"}");
                }
            } else if (path.equals("/api/link")) {
                String id = videoId(decrypt(form(exchange).get("data")));
                if (!secondaryUp) {
                    send(exchange, 503, "text/plain", "Secondary API is down".getBytes());
                } else if (known(exchange, id)) {
                    sendJson(exchange, "{\"url\":\"" + base + "api/linkdata\",\"data\":\"" + id + "\",\"method\":\"" + linkMethod + "\"}");
                }
            } else if (path.equals("/api/linkdata")) {
                String id = query(exchange).get("data");
                if (known(exchange, id)) {
                    sendJson(exchange, "{\"item\":{\"video\":{\"playAddress\":{\"urlList\":[\"" + media(id, "video.mp4")
                            + "\"]},\"cover\":{\"urlList\":[\"" + media(id, "thumb.jpg") + "\"]}}}}");
                }
            } else if (path.startsWith("/media/") || path.startsWith("/web/")) {
                String[] parts = path.split("/");
                File file = new File(new File(MEDIA, parts[2]), parts.length > 3 ? parts[3] : "");
                String cookie = exchange.getRequestHeaders().getFirst("Cookie");
                if (!file.isFile()) {
                    send(exchange, 404, "text/plain", "This media does not exist".getBytes());
                } else if (path.startsWith("/web/") && (cookie == null || !cookie.contains("tt_webid=" + webId + ";"))) {
                    send(exchange, 403, "text/plain", "The web id cookie is missing".getBytes());
                } else {
                    send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
                }
            } else {
                String id = videoId(path);
                if (known(exchange, id)) {
                    String data = "{\"webId\":\"" + webId + "\",\"video\":{\"playAddr\":\"" + base + "web/" + id
                            + "/video.mp4\",\"cover\":\"" + base + "web/" + id + "/thumb.jpg\"}"
                            + (new File(MEDIA, id + "/audio.mp3").isFile() ? ",\"music\":{\"playUrl\":\"" + base + "web/" + id + "/audio.mp3\"}" : "") + "}";
                    send(exchange, 200, "text/html", ("<html><body><script id=\"__NEXT_DATA__\" type=\"application/json\">"
                            + data + "</script></body></html>").getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (Exception e) {
            send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private String media(String id, String name) {
        return base + "media/" + id + "/" + name;
    }

    /** Answers 404 and returns false when there is no such video. */
    private boolean known(HttpExchange exchange, String id) throws IOException {
        if (id != null && new File(MEDIA, id).isDirectory()) {
            return true;
        }
        send(exchange, 404, "text/plain", "No such video".getBytes());
        return false;
    }

    private static String videoId(String link) {
        Matcher matcher = VIDEO_LINK.matcher(link);
        return matcher.find() ? matcher.group(1) : null;
    }

    private String decrypt(String data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        return parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    }

    private static Map<String, String> query(HttpExchange exchange) {
        return parse(exchange.getRequestURI().getRawQuery());
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> values = new HashMap<>();
        for (String pair : (encoded == null ? "" : encoded).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private static void sendJson(HttpExchange exchange, String json) throws IOException {
        send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
