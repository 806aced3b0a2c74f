// Stand-in for the app catalog server, which can't be had here: a small working server on the
// JDK's HTTP server that answers the catalog request from a tab-separated data file (apps.tsv
// beside this file) and serves the icons that the data names from the icons/ folder beside it.
package catalog;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

public class CatalogServer {
    /** Arguments: port, data file. */
    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Catalog on http://127.0.0.1:" + server.getAddress().getPort()
                + "/admin/api/getAllApplications/");
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free one. */
    public static HttpServer start(int port, File data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                String path = exchange.getRequestURI().getPath();
                int at = path.indexOf("/getAllApplications/");
                if (path.startsWith("/icons/")) {
                    File icon = new File(new File(data.getParentFile(), "icons"), new File(path).getName());
                    send(exchange, icon.isFile() ? 200 : 404, "image/png",
                            icon.isFile() ? Files.readAllBytes(icon.toPath()) : new byte[0]);
                } else if (at >= 0 && path.endsWith(".json")) {
                    String packageName = path.substring(at + "/getAllApplications/".length()).split("/")[0];
                    String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/icons/";
                    send(exchange, 200, "application/json",
                            catalog(packageName, data, base).toString().getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 404, "text/plain", new byte[0]);
                }
            } catch (JSONException e) {
                send(exchange, 500, "text/plain", new byte[0]);
            }
        });
        server.start();
        return server;
    }

    /**
     * The answer for one package: the other apps and that package's own record, or a fail status
     * for a package that the data does not hold. Columns: package_name, name, icon,
     * current_version_code, alternative_package, alternative_message, app_removal_title,
     * app_update_title, app_update_message.
     */
    static JSONObject catalog(String packageName, File data, String iconBase) throws IOException, JSONException {
        List<String> lines = Files.readAllLines(data.toPath(), StandardCharsets.UTF_8);
        JSONArray apps = new JSONArray();
        JSONObject appInfo = null;
        for (String line : lines.subList(1, lines.size())) {
            String[] f = line.split("\t", -1);
            if (f.length < 9) {
                continue;
            }
            if (f[0].equals(packageName)) {
                appInfo = new JSONObject()
                        .put("current_version_code", f[3])
                        .put("alternative_package", f[4])
                        .put("alternative_message", f[5])
                        .put("extra_settings", new JSONObject()
                                .put("app_removal_title", f[6])
                                .put("app_update_title", f[7])
                                .put("app_update_message", f[8]));
            } else {
                apps.put(new JSONObject().put("Application", new JSONObject()
                        .put("name", f[1]).put("icon", iconBase + f[2]).put("package_name", f[0])));
            }
        }
        if (appInfo == null) {
            return new JSONObject().put("status", "fail");
        }
        return new JSONObject().put("status", "success").put("apps", apps).put("app_info", appInfo);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
