// Stand-in for the game's server: answers the login check /interface/uc_login?sid=S on 127.0.0.1
// port 80, where stubs/hosts points game.example, with an account made from the sid; an empty sid
// is refused.
package host;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class GameServer {
    private static HttpServer server;

    public static void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/interface/uc_login", exchange -> {
            String sid = URLDecoder.decode(exchange.getRequestURI().getRawQuery().substring("sid=".length()),
                    StandardCharsets.UTF_8);
            byte[] body = (sid.isEmpty() ? "{\"state\":{\"code\":\"0\"},\"data\":{}}"
                    : "{\"state\":{\"code\":\"1\"},\"data\":{\"accountId\":" + JSONObject.quote("acc-" + sid)
                    + ",\"creator\":" + JSONObject.quote("creator-" + sid)
                    + ",\"nickName\":" + JSONObject.quote("nick-" + sid) + "}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public static void stop() {
        server.stop(0);
    }
}
