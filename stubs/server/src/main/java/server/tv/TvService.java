// Stand-in for the TV service (http://api.example/api/app): activation always refused, card pay unpaid, channel and update lists from data files; and static.voice-data.example's files and speech models.
package server.tv;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The app POSTs a form to /api/app whose field "act" names the task (besides the device's id and
 * mac, and com, key, conf, tag, code, ver, lang, token):
 * <ul>
 * <li>login, token: a licence check, refused here: {"ok":false,"pay":true,"days":0,"msg":...}
 * naming the device's MAC;</li>
 * <li>pay (card, pwd): never paid: {"ok":false,"msg":...};</li>
 * <li>list: tv/channels.json ({"kind":{lang:[{category:name}]},"data":[{category,type,name,icon,url}]});</li>
 * <li>update: tv/update.json ([{url,version,package_name}]), or the file under tv/ that the system
 * property tv.update names;</li>
 * <li>any other path on api.example (the data host): the file under tv/ (streams, images, the apk),
 * else 404. A live playlist (.m3u8 without #EXT-X-ENDLIST) is a stream that does not end: it is
 * sent again every half second until the player hangs up; every other file is sent once.</li>
 * </ul>
 * On static.voice-data.example a path is answered from the data files under voice-data/, and the
 * speech models from their titles data file (VoiceModels).
 */
public final class TvService implements HttpHandler {
    public static final String[] HOSTS = {"api.example", "static.voice-data.example"};

    @Override
    public void handle(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
        String path = uri.getPath();
        if (HOSTS[1].equals(host)) {
            boolean inside = !path.contains("..");
            byte[] file = inside ? VoiceModels.answer(path) : null;
            if (inside && file == null) file = resource("/voice-data" + path);
            reply(ex, file == null ? 404 : 200, file, "application/octet-stream");
        } else if ("/api/app".equals(path)) {
            Map<String, String> form = form(uri.getRawQuery());
            form.putAll(form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
            api(ex, form);
        } else {
            byte[] file = path.contains("..") ? null : resource("/tv" + path);
            if (file != null && path.endsWith(".m3u8") && !new String(file, StandardCharsets.UTF_8).contains("#EXT-X-ENDLIST")) {
                live(ex, file);
            } else {
                reply(ex, file == null ? 404 : 200, file, "application/octet-stream");
            }
        }
    }

    /** A live stream: the playlist again and again, until the player hangs up (or ten minutes). */
    private static void live(HttpExchange ex, byte[] playlist) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/vnd.apple.mpegurl");
        ex.sendResponseHeaders(200, 0);
        try (OutputStream out = ex.getResponseBody()) {
            for (int i = 0; i < 1200; i++) {
                out.write(playlist);
                out.flush();
                Thread.sleep(500);
            }
        } catch (IOException | InterruptedException gone) {
            // the player went away
        }
    }

    private void api(HttpExchange ex, Map<String, String> form) throws IOException {
        String act = form.getOrDefault("act", "");
        JsonObject o = new JsonObject();
        switch (act) {
            case "login":
            case "token":
                o.addProperty("ok", false);
                o.addProperty("pay", true);
                o.addProperty("days", 0);
                o.addProperty("msg", "This device is not activated (MAC " + form.getOrDefault("mac", "") + "). Recharge it with a card.");
                break;
            case "pay":
                o.addProperty("ok", false);
                o.addProperty("msg", "Card " + form.getOrDefault("card", "") + " was not accepted: nothing is paid.");
                break;
            case "list":
                reply(ex, 200, resource("/tv/channels.json"), "application/json; charset=utf-8");
                return;
            case "update":
                reply(ex, 200, resource("/tv/" + System.getProperty("tv.update", "update.json")), "application/json; charset=utf-8");
                return;
            default:
                o.addProperty("ok", false);
                o.addProperty("msg", "unknown act " + act);
                reply(ex, 400, o.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
                return;
        }
        reply(ex, 200, o.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static Map<String, String> form(String s) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            m.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return m;
    }

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = TvService.class.getResourceAsStream(name)) {
            return in == null ? null : readAll(in);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, int code, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
