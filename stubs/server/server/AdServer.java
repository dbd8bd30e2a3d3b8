/*
 * Plain stand-in for the ad server: /gb answers the ad described in ad.json of its folder, the
 * ad's image path answers the folder's placeholder PNG, /cb logs the choice reported and answers
 * 200.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdServer implements HttpHandler {

    /** the queries of the /cb reports, in their order */
    public final List<String> reports = new CopyOnWriteArrayList<String>();
    private final File folder;

    public AdServer(File folder) {
        this.folder = folder;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.equals("/gb")) {
            StandIns.answer(ex, 200, "application/json", Files.readAllBytes(new File(folder, "ad.json").toPath()));
        } else if (path.equals("/cb")) {
            reports.add(ex.getRequestURI().getQuery());
            System.out.println("ad server: choice reported " + ex.getRequestURI().getQuery());
            StandIns.answer(ex, 200, "text/plain", new byte[0]);
        } else if (new File(folder, path.substring("/ads/".length())).isFile()) {
            StandIns.answer(ex, 200, "image/png", Files.readAllBytes(new File(folder, path.substring("/ads/".length())).toPath()));
        } else {
            StandIns.answer(ex, 404, "text/plain", new byte[0]);
        }
    }
}
