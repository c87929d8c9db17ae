/*
 * Stand-in for the app's content server (music playlist, effect GIF list, the GIF and song files),
 * which cannot be had here: a small HTTP server on 127.0.0.1 that serves the files in its data
 * folder and builds the two JSON lists from them:
 *   /Birthdayvideomaker.json  playlist, one entry per song: {"gif": "gif/..", "musicpath": "music/.."}
 *   /effects.json             effect GIFs: {"gif": "gif/.."}
 * Paths are relative to the base address, which goes into the system property "contentserver.url"
 * (read by ApiConfig). Data: 3 s sine tones (ffmpeg -f lavfi -i sine=...) and 64x64 GIFs of one
 * solid shape each (ffmpeg from a lavfi colour source with geq alpha).
 * Run: java -cp <test class path> com.lornevex.contentserver.ContentServer [port] [data folder]
 */
package com.lornevex.contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class ContentServer {
    public static final String PROPERTY = "contentserver.url";
    static final String DEFAULT_DIR = "stubs/com/lornevex/contentserver/data";
    private static HttpServer server;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dir = new File(args.length > 1 ? args[1] : DEFAULT_DIR);
        System.out.println("content server: -D" + PROPERTY + "=" + start(port, dir));
    }

    /**
     * Starts the server once: on the port of the property if set, else on ApiConfig's default
     * port 8080 when that is free, else on any free port.
     */
    public static synchronized String start() throws IOException {
        String url = System.getProperty(PROPERTY);
        if (server != null) {
            return url;
        }
        File dir = new File(System.getProperty("contentserver.dir", DEFAULT_DIR));
        try {
            return start(url == null ? 8080 : URI.create(url).getPort(), dir);
        } catch (BindException e) {
            return url != null ? url : start(0, dir); // with the property set: already served in this JVM
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    static synchronized String start(int port, File dir) throws IOException {
        File root = dir.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> handle(exchange, root));
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty(PROPERTY, url);
        return url;
    }

    private static void handle(HttpExchange exchange, File root) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        if (path.equals("/Birthdayvideomaker.json") || path.equals("/effects.json")) {
            String[] gifs = list(root, "gif");
            String[] songs = path.equals("/effects.json") ? gifs : list(root, "music");
            StringBuilder json = new StringBuilder("[");
            for (int i = 0; i < songs.length; i++) {
                json.append(i > 0 ? ",\n" : "").append("{\"gif\":\"gif/").append(gifs[i % gifs.length]).append('"');
                if (songs != gifs) {
                    json.append(",\"musicpath\":\"music/").append(songs[i]).append('"');
                }
                json.append('}');
            }
            body = json.append("]\n").toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
        } else {
            File file = new File(root, path).getCanonicalFile();
            if (!file.isFile() || !file.getPath().startsWith(root.getPath() + File.separator)) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            body = Files.readAllBytes(file.toPath());
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String[] list(File root, String folder) {
        String[] names = new File(root, folder).list();
        names = names == null ? new String[0] : names;
        Arrays.sort(names);
        return names;
    }
}
