/*
 * Stand-in endpoints of the game server for the game data (RPK): application.getInfo, getUpdateInfo,
 * download.ro (the rights object, RO XML), the RPK body (a stored zip of config.xml and the executable,
 * with Range) and the downloaded/installed/updated reports. The newest build of an app is
 * LauncherEndpoints.rpkBuilds (1 when unset).
 */
package stub.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class DownloadEndpoints {
    static int build(String appId) {
        return LauncherEndpoints.rpkBuilds.getOrDefault(appId, 1);
    }

    public static void register(GameServer s) {
        s.on("api/application.getInfo", r -> {
            String id = r.params.get("applicationId");
            return json("{\"stat\":\"ok\",\"application\":{\"versionCode\":\"" + build(id) + "\",\"availableDevice\":1,\"size\":"
                    + (rpk(id, build(id)).length + 1023) / 1024 + "}}");
        });
        s.on("application.getUpdateInfo", r -> json("{\"stat\":\"ok\",\"application\":{\"updated\":\""
                + (Integer.parseInt(r.params.get("versionCode")) < build(r.params.get("applicationId")))
                + "\"},\"apk\":{\"updated\":\"false\",\"updateUrl\":\"\"}}"));
        s.on("application.download.ro", r -> {
            String id = r.params.get("appid");
            int build = build(id);
            String ro = id + ":" + build + ":" + r.params.get("encryptkey") + (r.params.containsKey("trial") ? ":trial" : "");
            String body = "http://" + r.headers.getFirst("Host") + "/api/ticket/application.body?appid=" + id + "&buildnum=" + build;
            return GameServer.Reply.text("text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><header code=\"000\"/>"
                    + "<acDrm count=\"1\"><acDrmContents bodyUrl=\"" + body.replace("&", "&amp;") + "\" bodyName=\"game\" bodySize=\""
                    + rpk(id, build).length + "\">" + Base64.getEncoder().encodeToString(ro.getBytes(StandardCharsets.UTF_8))
                    + "</acDrmContents></acDrm></response>");
        });
        s.on("application.body", r -> {
            byte[] rpk = rpk(r.params.get("appid"), Integer.parseInt(r.params.get("buildnum")));
            String range = r.headers.getFirst("Range");
            if (range == null) return new GameServer.Reply(200, "application/octet-stream", rpk);
            int from = Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
            if (from >= rpk.length) return new GameServer.Reply(416, "text/plain", new byte[0]);
            return new GameServer.Reply(206, "application/octet-stream", Arrays.copyOfRange(rpk, from, rpk.length));
        });
        for (String event : new String[] {"application.downloaded", "application.installed", "application.updated"}) {
            s.on(event, r -> json("{\"stat\":\"ok\",\"applicationId\":\"" + r.params.get("applicationId") + "\",\"versionCode\":\""
                    + r.params.get("versionCode") + "\"}"));
        }
    }

    private static GameServer.Reply json(String body) {
        return GameServer.Reply.text("application/json", body);
    }

    /** The game package: a zip of stored entries, config.xml and main.exe. */
    static byte[] rpk(String appId, int build) throws IOException {
        String config = "<?xml version=\"1.0\" encoding=\"utf-8\"?><config><application build=\"" + build + "\" version=\"1." + build
                + "\"/><executable>main.exe</executable><orientation>landscape</orientation><fixedsize>480x320</fixedsize>"
                + "<aspect>fixed</aspect></config>";
        byte[] exe = new byte[4096];
        for (int i = 0; i < exe.length; i++) exe[i] = (byte) (appId.hashCode() + build + i);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.setMethod(ZipOutputStream.STORED);
            entry(zip, "config.xml", config.getBytes(StandardCharsets.UTF_8));
            entry(zip, "main.exe", exe);
        }
        return out.toByteArray();
    }

    private static void entry(ZipOutputStream zip, String name, byte[] data) throws IOException {
        ZipEntry e = new ZipEntry(name);
        CRC32 crc = new CRC32();
        crc.update(data);
        e.setSize(data.length);
        e.setCompressedSize(data.length);
        e.setCrc(crc.getValue());
        zip.putNextEntry(e);
        zip.write(data);
        zip.closeEntry();
    }
}
