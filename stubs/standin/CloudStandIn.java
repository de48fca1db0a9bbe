/*
 * Plain stand-in for the cloud (netdev) server (a server, not rebuilt here): a small HTTP server
 * on this machine that keeps the cloud devices (4G net device or not, online status, model) and
 * their bindings to accounts (by session token), and the image of each model it is given; it
 * answers the bind status (naming the model's image) and binding calls and serves the images.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CloudStandIn extends HttpStandIn {

    /** A device the cloud knows. */
    public static class CloudDevice {
        public boolean netdev;
        /** 1 online, 2 offline, 3 standby. */
        public int status;
        public String model;
        /** The token of the account it is bound to, or null. */
        public String owner;
        public final Set<String> sharedWith = ConcurrentHashMap.newKeySet();
    }

    public final Map<String, CloudDevice> devices = new ConcurrentHashMap<>();
    /** The image of each model. */
    public final Map<String, byte[]> images = new ConcurrentHashMap<>();

    /** baseUrl is the app's cloud_server_url setting. */
    public CloudStandIn(String baseUrl) {
        super(baseUrl);
    }

    public CloudDevice device(String uuid, boolean netdev, int status) {
        CloudDevice device = new CloudDevice();
        device.netdev = netdev;
        device.status = status;
        devices.put(uuid, device);
        return device;
    }

    public CloudStandIn start() throws IOException {
        serve();
        return this;
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] image = images.get(path.substring(path.lastIndexOf('/') + 1));
        if (path.contains("/images/") && image != null) {
            send(exchange, image);
            return;
        }
        Map<String, String> q = pairs(exchange.getRequestURI().getRawQuery());
        JSONObject answer;
        try {
            answer = answer(exchange.getRequestURI().getPath(), q.get("uuid"), q.get("token"));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        send(exchange, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private synchronized JSONObject answer(String path, String uuid, String token) throws JSONException {
        CloudDevice device = uuid == null ? null : devices.get(uuid);
        if (device == null || token == null || token.isEmpty()) {
            return new JSONObject().put("code", 404);
        }
        if (path.endsWith("/device/status")) {
            int bind = device.owner == null ? 0 : device.owner.equals(token) ? 1 : device.sharedWith.contains(token) ? 3 : 2;
            String image = device.model != null && images.containsKey(device.model)
                    ? base.resolve("images/" + device.model).toString() : "";
            return new JSONObject().put("code", 0).put("netdev", device.netdev).put("status", device.status).put("bind", bind)
                    .put("image", image);
        }
        if (path.endsWith("/device/bind")) {
            if (device.owner != null && !device.owner.equals(token)) {
                return new JSONObject().put("code", 409);
            }
            device.owner = token;
            return new JSONObject().put("code", 0).put("cert", "CERT-" + uuid);
        }
        return new JSONObject().put("code", 404);
    }
}
