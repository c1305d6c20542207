// Stand-ins of two web services the plug-in calls, on loopback, written for this project:
// the Minecraft profile service (name to id) and SpigotMC's update service (a resource's newest version).
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class WebServices {
    public static final String PROFILE_PATH = "/users/profiles/minecraft/";
    public static final String UPDATE_PATH = "/legacy/update.php?resource=";

    private WebServices() {
    }

    /** GET PROFILE_PATH + name: the id (no dashes) and name of a valid name, as an offline server gives it; else 204. */
    public static HttpServer profileService() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PROFILE_PATH, exchange -> {
            String name = exchange.getRequestURI().getPath().substring(PROFILE_PATH.length());
            if (name.matches("\\w{3,16}")) {
                String id = StandInPlayer.offlineId(name).toString().replace("-", "");
                respond(exchange, 200, "{\"id\":\"" + id + "\",\"name\":\"" + name + "\"}");
            } else {
                respond(exchange, 204, null);
            }
        });
        server.start();
        return server;
    }

    /** GET UPDATE_PATH + id: the newest version, as plain text. */
    public static HttpServer updateService(String newestVersion) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/legacy/update.php", exchange -> respond(exchange, 200, newestVersion));
        server.start();
        return server;
    }

    /** The address of a service started here, with the path that comes before the name or id. */
    public static String address(HttpServer server, String path) {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + path;
    }

    private static void respond(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body == null ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
