/*
 * Plain stand-in for the app's update server (a server, not rebuilt here): a small HTTP server
 * on this machine that serves the versions it is given (app and device models, version, the
 * local file it serves for download, resp, suggest) and those files.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class UpdateStandIn extends HttpStandIn {

    private final List<JSONObject> versions = new CopyOnWriteArrayList<>();
    private final Map<String, File> files = new ConcurrentHashMap<>();

    /** baseUrl is the app's update_server_url setting. */
    public UpdateStandIn(String baseUrl) {
        super(baseUrl);
    }

    /** Serves a version of model whose download is file. */
    public void add(String model, String version, File file, int resp, int suggest) throws Exception {
        files.put(file.getName(), file);
        versions.add(new JSONObject().put("model", model).put("version", version)
                .put("downloadPath", base.resolve("files/" + file.getName()).toString())
                .put("md5", String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))))).put("resp", resp).put("suggest", suggest).put("desc", model + " " + version));
    }

    public UpdateStandIn start() throws IOException {
        serve();
        return this;
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
            body = Files.readAllBytes(files.get(path.substring(7)).toPath());
        } else if (path.equals("/version/query")) {
            String query = exchange.getRequestURI().getRawQuery();
            String items = query == null ? "" : URLDecoder.decode(query.replaceFirst("^items=", ""), "UTF-8");
            JSONArray found = new JSONArray();
            for (String item : items.split(",")) {
                String model = item.split(":")[0];
                for (JSONObject v : versions) {
                    if (v.optString("model").equals(model)) {
                        found.put(v);
                    }
                }
            }
            try {
                body = new JSONObject().put("code", 0).put("versions", found).toString().getBytes("UTF-8");
            } catch (org.json.JSONException e) {
                throw new IOException(e);
            }
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        send(exchange, body);
    }
}
