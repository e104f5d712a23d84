/*
 * Stand-in endpoints for the game's own HTTP calls through the engine's MyHttp extension (the game's
 * server is not part of this app): "ext/echo" answers with the request's method and parameters,
 * "ext/bytes?n=N" with N bytes, byte i being i % 251.
 */
package stub.server;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public class ExtensionEndpoints {
    public static void register(GameServer s) {
        s.on("ext/echo", r -> {
            StringBuilder b = new StringBuilder(r.method);
            for (Map.Entry<String, String> e : r.params.entrySet()) b.append('\n').append(e.getKey()).append('=').append(e.getValue());
            return new GameServer.Reply(200, "text/plain", b.toString().getBytes(StandardCharsets.UTF_8));
        });
        s.on("ext/bytes", r -> {
            byte[] body = new byte[Integer.parseInt(r.params.get("n"))];
            for (int i = 0; i < body.length; i++) body[i] = (byte) (i % 251);
            return new GameServer.Reply(200, "application/octet-stream", body);
        });
    }
}
