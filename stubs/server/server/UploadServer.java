/*
 * Stand-in for the editors' upload server (/newssend_upload.php): reads the multipart fields
 * title, username, email and userfile (commons-fileupload parses them), stores the file and the
 * fields in a new folder under its own, and answers {"result":"ok"}, or {"result":"failed",...}
 * when no file came.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.RequestContext;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;

public class UploadServer implements HttpHandler {

    private final File folder;
    /** the folder of the last upload stored */
    public volatile File last;

    public UploadServer(File folder) {
        this.folder = folder;
    }

    @Override
    public void handle(final HttpExchange ex) throws IOException {
        try {
            Properties fields = new Properties();
            FileItem file = null;
            for (List<FileItem> items : new FileUpload(new DiskFileItemFactory()).parseParameterMap(context(ex)).values()) {
                FileItem item = items.get(0);
                if (item.isFormField()) {
                    fields.setProperty(item.getFieldName(), item.getString("UTF-8"));
                } else if (item.getFieldName().equals("userfile") && item.getSize() > 0) {
                    file = item;
                }
            }
            if (file == null) {
                StandIns.answer(ex, 200, "{\"result\":\"failed\",\"error\":\"Фото не получено\"}");
                return;
            }
            File dir = new File(folder, String.valueOf(System.nanoTime()));
            dir.mkdirs();
            Files.write(new File(dir, new File(file.getName()).getName()).toPath(), file.get());
            try (java.io.Writer w = Files.newBufferedWriter(new File(dir, "fields.properties").toPath(), StandardCharsets.UTF_8)) {
                fields.store(w, null);
            }
            last = dir;
            StandIns.answer(ex, 200, "{\"result\":\"ok\"}");
        } catch (Exception e) {
            StandIns.answer(ex, 200, "{\"result\":\"failed\",\"error\":\"" + e.getMessage() + "\"}");
        }
    }

    private static RequestContext context(final HttpExchange ex) {
        return new RequestContext() {
            public String getCharacterEncoding() {
                return "UTF-8";
            }

            public String getContentType() {
                return ex.getRequestHeaders().getFirst("Content-Type");
            }

            public int getContentLength() {
                String length = ex.getRequestHeaders().getFirst("Content-Length");
                return length == null ? -1 : Integer.parseInt(length);
            }

            public InputStream getInputStream() {
                return ex.getRequestBody();
            }
        };
    }
}
