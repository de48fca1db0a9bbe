/*
 * Plain stand-in for the app's update server (a server, not rebuilt here): a small HTTP server
 * on this machine that serves the versions it is given (app and device models, version, the
 * local file it serves for download, resp, suggest) and those files.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class UpdateStandIn {

    private final URI base;
    private final List<JSONObject> versions = new CopyOnWriteArrayList<>();
    private final Map<String, File> files = new ConcurrentHashMap<>();
    private HttpServer server;

    /** baseUrl is the app's update_server_url setting. */
    public UpdateStandIn(String baseUrl) {
        base = URI.create(baseUrl);
    }

    /** Serves a version of model whose download is file. */
    public void add(String model, String version, File file, int resp, int suggest) throws Exception {
        files.put(file.getName(), file);
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        StringBuilder hex = new StringBuilder();
        for (byte b : md5.digest(Files.readAllBytes(file.toPath()))) {
            hex.append(String.format("%02x", b));
        }
        versions.add(new JSONObject().put("model", model).put("version", version)
                .put("downloadPath", base.resolve("files/" + file.getName()).toString())
                .put("md5", hex.toString()).put("resp", resp).put("suggest", suggest).put("desc", model + " " + version));
    }

    public UpdateStandIn start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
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
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
