/*
 * The stand-in servers of this project in one process on 127.0.0.1:80 (stubs/hosts maps the app's
 * server names there): the news server, the ad server, the upload server and the launch counter.
 * Tests and the start start and stop it.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class StandIns {

    public final NewsServer news;
    public final AdServer ads;
    public final UploadServer upload;
    public final CounterServer counter;
    private final HttpServer http;

    public StandIns(File store) throws IOException {
        news = new NewsServer(store);
        ads = new AdServer(new File("stubs/ads"));
        upload = new UploadServer(new File("target/uploads"));
        counter = new CounterServer();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        http.createContext("/apps/", news);
        http.createContext("/gb", ads);
        http.createContext("/cb", ads);
        http.createContext("/ads/", ads);
        http.createContext("/newssend_upload.php", upload);
        http.createContext("/counter", counter);
        http.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
    }

    public static StandIns start(File store) throws IOException {
        StandIns s = new StandIns(store);
        s.http.start();
        return s;
    }

    public void stop() {
        http.stop(0);
    }

    static void answer(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    static void answer(HttpExchange ex, int code, String json) throws IOException {
        answer(ex, code, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }
}
