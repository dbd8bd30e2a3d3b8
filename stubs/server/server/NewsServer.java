/*
 * Stand-in for the news server: serves a news store folder, one folder a feed and one JSON file
 * an item (title, pubDate in seconds, url, author, "full-text" blocks) beside its image files, on
 * the paths of the feed config: /apps/<feed>/index, /apps/<feed>/anonce/<id>,
 * /apps/<feed>/full/<id> and /apps/<feed>/img/<file>.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsServer implements HttpHandler {

    private final File store;

    public NewsServer(File store) {
        this.store = store;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String[] parts = ex.getRequestURI().getPath().split("/");
        // "", "apps", feed, kind[, name]
        try {
            if (parts.length == 4 && parts[3].equals("index")) {
                StandIns.answer(ex, 200, index(new File(store, parts[2])).toString());
                return;
            }
            if (parts.length == 5) {
                File feed = new File(store, parts[2]);
                if (parts[3].equals("img") && new File(feed, "img/" + parts[4]).isFile()) {
                    StandIns.answer(ex, 200, "image/png", Files.readAllBytes(new File(feed, "img/" + parts[4]).toPath()));
                    return;
                }
                File item = new File(feed, parts[4] + ".json");
                if (item.isFile() && parts[3].equals("full")) {
                    StandIns.answer(ex, 200, read(item).toString());
                    return;
                }
                if (item.isFile() && parts[3].equals("anonce")) {
                    StandIns.answer(ex, 200, anonce(read(item)).toString());
                    return;
                }
            }
            StandIns.answer(ex, 404, "{}");
        } catch (JSONException e) {
            StandIns.answer(ex, 500, "{}");
        }
    }

    private static JSONObject read(File file) throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    /** The feed's ids, newest first */
    private static JSONArray index(File feed) throws IOException, JSONException {
        List<JSONObject> items = new ArrayList<JSONObject>();
        File[] files = feed.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.getName().endsWith(".json")) {
                    items.add(read(f).put("id", f.getName().replace(".json", "")));
                }
            }
        }
        items.sort((a, b) -> Long.compare(b.optLong("pubDate"), a.optLong("pubDate")));
        JSONArray ids = new JSONArray();
        for (JSONObject item : items) {
            ids.put(item.getString("id"));
        }
        return ids;
    }

    /** Title, pubDate and, as "anounce", the item's first text block and its first image */
    private static JSONObject anonce(JSONObject item) throws JSONException {
        JSONArray blocks = item.getJSONArray("full-text");
        JSONArray anounce = new JSONArray();
        JSONObject text = null;
        JSONObject img = null;
        for (int i = 0; i < blocks.length(); i++) {
            JSONObject block = blocks.getJSONObject(i);
            if (text == null && block.getString("type").equals("text")) {
                text = block;
            } else if (img == null && block.getString("type").equals("img")) {
                img = block;
            }
        }
        if (text != null) {
            anounce.put(text);
        }
        if (img != null) {
            anounce.put(img);
        }
        return new JSONObject().put("title", item.getString("title"))
                .put("pubDate", item.get("pubDate")).put("anounce", anounce);
    }
}
