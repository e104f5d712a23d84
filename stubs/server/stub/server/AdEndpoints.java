// Stand-in endpoints of the install-referrer tracking server (installAd.jsp), answering from the request.
package stub.server;

public final class AdEndpoints {
    public static void register(GameServer s) {
        s.on("installAd.jsp", r -> GameServer.Reply.text("text/plain",
                "installed " + r.params.get("packageName") + " " + r.params.get("referrer")));
    }
}
