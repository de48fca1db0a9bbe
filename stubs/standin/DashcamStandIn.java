/*
 * Plain stand-in for the Wi-Fi dashcam (a device, not rebuilt here): a small HTTP server on
 * this machine that answers the commands the app sends, in the key=value form the handlers in
 * app/camera/response read (result=98 to the rest of app/commands/CommandRegistry), keeps its
 * settings, recording, work mode, camera and SD card state, takes firmware files (PUT
 * upgrade?name=), and pushes mailbox events (UDP) to the app that logged on.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DashcamStandIn {

    public String ssid = "CAM_TEST_0001";
    public String uuid = "a1b2c3d4e5f6";
    public String model = "DVR01";
    public String brand = "Car Cam";
    public String sp = "STANDIN";
    public String soc = "standin";
    public String version = "v2.0.1";
    public String wifiName = ssid;
    public String wifiPwd = "12345678";
    public String capability = "10110010000";
    /** The Bluetooth name of the edog paired with the dashcam. */
    public String edogName = "EDOG-STANDIN";
    public boolean recording = true;
    public int sdcard = 0;
    public int cameras = 2;
    public int camera = 0;
    public String workMode = "NORM_REC";
    public String date = "";
    public String cert = "";
    public int photos = 0;
    /** The battery's state (0 full .. 5 charging) and percent. */
    public int battery = 8;
    public int batteryLevel = 80;
    /** The firmware file the app sent last, and its size. */
    public String firmwareName;
    public int firmwareSize;
    /** The address of the app that logged on, which the mailbox events go to. */
    public String client;
    /** Each request's path and query, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** Setting values and options by cmd number. */
    public final Map<String, String> settings = new LinkedHashMap<>();
    public final Map<String, List<String>> options = new LinkedHashMap<>();

    private final String host;
    private final int port;
    private final int mailPort;
    private HttpServer server;

    public DashcamStandIn(String host, int port, int mailPort) {
        this.host = host;
        this.port = port;
        this.mailPort = mailPort;
        option("1001", "1080P", "1080P", "720P");
        option("1002", "3MIN", "1MIN", "3MIN", "5MIN");
        option("1006", "MIDDLE", "OFF", "LOW", "MIDDLE", "HIGH");
        option("1010", "MIDDLE", "OFF", "LOW", "MIDDLE", "HIGH");
        option("19005", "80", "20", "50", "80", "100");
        option("19020", "KMH", "KMH", "MPH");
    }

    private void option(String cmd, String value, String... values) {
        settings.put(cmd, value);
        options.put(cmd, Arrays.asList(values));
    }

    public DashcamStandIn start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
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

    /** Pushes an event with its fields (key=value each) to the logged-on app. */
    public void push(String event, String... fields) throws IOException {
        StringBuilder text = new StringBuilder(event);
        for (String field : fields) {
            text.append('\n').append(field);
        }
        byte[] data = text.toString().getBytes(StandardCharsets.UTF_8);
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(client), mailPort));
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath().replaceAll("^/+", "");
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(path + (query == null ? "" : "?" + URLDecoder.decode(query, "UTF-8")));
        Map<String, String> q = new LinkedHashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                q.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String answer;
        synchronized (this) {
            if (path.equals("upgrade")) {
                firmwareName = q.get("name");
                firmwareSize = exchange.getRequestBody().readAllBytes().length;
                answer = lines("result=0");
            } else {
                answer = path.startsWith("getdeviceinfo") ? get(q.get("cmd")) : set(q.get("cmd"), q);
            }
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        // Each answer closes its connection, so no kept-alive one outlives a stopped stand-in.
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String get(String cmd) {
        switch (String.valueOf(cmd)) {
            case "2001":
                return lines("ssid=" + ssid, "uuid=" + uuid, "model=" + model, "brand=" + brand, "sp=" + sp,
                        "soc=" + soc, "version=" + version, "wifipwd=" + wifiPwd);
            case "9143":
                return lines("capability=" + capability);
            case "3031": {
                List<String> out = new ArrayList<>();
                for (Map.Entry<String, List<String>> o : options.entrySet()) {
                    out.add(o.getKey() + ".options=" + String.join(",", o.getValue()));
                }
                out.add("19020.labels=km/h,mph");
                return lines(out.toArray(new String[0]));
            }
            case "2002": {
                List<String> out = new ArrayList<>();
                for (Map.Entry<String, String> s : settings.entrySet()) {
                    out.add(s.getKey() + "=" + s.getValue());
                }
                return lines(out.toArray(new String[0]));
            }
            case "2004":
                return lines("sdcard=" + sdcard);
            case "2005":
                return lines("record=" + (recording ? 1 : 0));
            case "2006":
                return lines("camnum=" + cameras);
            case "19025":
                return lines("btname=" + edogName);
            case "3016":
                return lines("workmode=" + workMode);
            case "3019":
                return lines("workmode=" + workMode, "battery=" + battery, "level=" + batteryLevel);
            default:
                return lines("result=98");
        }
    }

    private String set(String cmd, Map<String, String> q) {
        String par = q.get("par");
        String str = q.get("str");
        switch (String.valueOf(cmd)) {
            case "4900":
                client = "1".equals(par) ? str : null;
                return lines("result=" + (client == null && "1".equals(par) ? 1 : 0));
            case "1100":
                if (sdcard != 0 && "start".equals(par)) {
                    return lines("result=1");
                }
                recording = "start".equals(par);
                return lines("record=" + (recording ? 1 : 0));
            case "1101":
                photos++;
                return lines("photos=" + photos);
            case "3001":
                workMode = par;
                return lines("workmode=" + workMode);
            case "3028":
                camera = Integer.parseInt(par);
                return lines("camera=" + camera);
            case "3005":
                date = str;
                return lines("value=" + date);
            case "3003":
                wifiName = str;
                return lines("value=" + wifiName);
            case "3004":
                wifiPwd = str;
                return lines("value=" + wifiPwd);
            case "3034":
                if (str == null || str.isEmpty() || q.get("pwd") == null || q.get("pwd").isEmpty()) {
                    return lines("result=1");
                }
                wifiName = str;
                wifiPwd = q.get("pwd");
                return lines("value=" + wifiName);
            case "1013":
                if (sdcard == 2) {
                    return lines("result=1");
                }
                sdcard = 0;
                return lines("sdcard=0");
            case "3040":
                cert = str;
                return lines("result=0");
            default:
                if (options.containsKey(cmd)) {
                    if (!options.get(cmd).contains(par)) {
                        return lines("result=1");
                    }
                    settings.put(cmd, par);
                    return lines("value=" + par);
                }
                return lines("result=98");
        }
    }

    private static String lines(String... lines) {
        return String.join("\n", lines) + "\n";
    }
}
