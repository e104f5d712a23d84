/*
 * Stand-in endpoints of the game server for the Launcher: client.getCheckInfo (APK version check)
 * and application.getUpdateTotal (count of installed RPKs with a newer build on the server).
 * Answers are computed from the request against the versions set in the two fields.
 */
package stub.server;

import java.util.HashMap;
import java.util.Map;

public class LauncherEndpoints {
    /** Newest APK version code the server offers. */
    public static int apkVersion = 1;
    /** Newest RPK build per app id. */
    public static final Map<String, Integer> rpkBuilds = new HashMap<>();

    public static void register(GameServer s) {
        s.on("client.getCheckInfo", r -> {
            boolean update = Integer.parseInt(r.params.get("version")) < apkVersion;
            return GameServer.Reply.text("application/json", "{\"stat\":\"ok\",\"versionUpdateAvailable\":\"" + update
                    + "\",\"marketUrl\":\"market://details?id=apk" + apkVersion + "\"}");
        });
        s.on("application.getUpdateTotal", r -> {
            int total = 0;
            String installed = r.params.get("installed");
            if (installed != null) {
                for (String item : installed.split(",")) {
                    int i = item.lastIndexOf('_');
                    Integer newest = rpkBuilds.get(item.substring(0, i));
                    if (newest != null && newest > Integer.parseInt(item.substring(i + 1))) total++;
                }
            }
            return GameServer.Reply.text("application/json", "{\"stat\":\"ok\",\"updateTotal\":\"" + total + "\"}");
        });
    }
}
