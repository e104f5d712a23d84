/*
 * Exercises MyHttp against the shared stub GameServer, whose base URL is taken after the engine
 * starts. One test fetches a large body in chunks through connect, checkBody and getBody. The
 * other tests use connectRun, after which the status and body are read at once through
 * getResponseCode and getBodyLocal. They cover a form POST, a 404 that keeps its body, a multipart
 * file part sent as raw bytes, and a host that cannot be reached.
 */
package com.galsanix.vividruntime.launcher.extension;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class MyHttpTest {
    private String base;

    @Before
    public void start() throws Exception {
        Engine.start();
        base = GameServer.shared().base();
    }

    @Test
    public void engineGetReadsTheBodyChunkByChunk() throws Exception {
        MyHttp http = new MyHttp(1);
        assertEquals(0, http.init(base + "ext/bytes?n=10000", 0, 0, 3));
        http.setUserPtr(9);
        assertEquals(0, http.connect());
        Engine.until(() -> http.checkBody() == 0);
        assertEquals(200, http.getResponseCode());
        assertEquals("application/octet-stream", http.getHeader("Content-Type"));
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // With chunks of at most 4096 bytes, a 10000-byte body needs at least three rounds of this
        // loop.
        while (http.getBodyDataSize() > 0) {
            assertTrue(body.size() < 10000 && http.getBodyDataSize() <= 4096);
            body.write(http.getBody());
            // The next size check waits until no HttpThread is alive, so a read still running is
            // not mistaken for the end of the body.
            Engine.until(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof HttpThread));
        }
        byte[] b = body.toByteArray();
        assertEquals(10000, b.length);
        // The last byte must equal 9999 mod 251, which is 210, so the tail of the body arrived
        // where it belongs.
        assertEquals((byte) (9999 % 251), b[9999]);
        http.destroy();
    }

    @Test
    public void javaCallersPostSynchronously() throws Exception {
        MyHttp http = new MyHttp(0);
        http.init(base + "ext/echo", 0, 2, 0);
        http.SetPostKey("name");
        http.SetPostValue("a b&c");
        http.connectRun();
        assertEquals(200, http.getResponseCode());
        String body = new String(http.getBodyLocal(), "UTF-8");
        assertTrue(body, body.startsWith("POST\n"));
        // The space and the ampersand in the value must reach the server unchanged, as the echo
        // shows them.
        assertTrue(body, body.contains("\nname=a b&c"));
    }

    @Test
    public void anErrorStatusKeepsItsBody() throws Exception {
        MyHttp http = new MyHttp(0);
        http.init(base + "ext/none", 0, 0, 0);
        http.connectRun();
        assertEquals(404, http.getResponseCode());
        assertEquals("no endpoint /ext/none", new String(http.getBodyLocal(), "UTF-8"));
    }

    @Test
    public void aFilePartIsSentAsItIs() throws Exception {
        File file = File.createTempFile("part", ".txt");
        Files.write(file.toPath(), "abc".getBytes("UTF-8"));
        MyHttp http = new MyHttp(0);
        http.init(base + "ext/echo", 0, 2, 0);
        http.setBoundaryBegin();
        http.setBoundaryHeader("Content-Disposition: form-data; name=\"f\"; filename=\"part.txt\"");
        http.setBoundaryFile(file.getPath());
        http.setBoundaryEnd();
        http.connectRun();
        assertEquals(200, http.getResponseCode());
        // The server log must show the file's bytes right after the part headers and the blank
        // line, followed by CRLF and the next boundary dashes, so the file is copied with nothing
        // added.
        assertTrue(GameServer.shared().log.stream().anyMatch(l -> l.contains("filename=\"part.txt\"\r\n\r\nabc\r\n--")));
    }

    @Test
    public void anUnreachableHostGivesMinusOne() throws Exception {
        MyHttp http = new MyHttp(0);
        // Nothing listens on port 1 of the loopback address, so the connection fails and the
        // response code is -1.
        http.init("http://127.0.0.1:1/ext/echo", 0, 0, 0);
        http.connectRun();
        assertEquals(-1, http.getResponseCode());
    }
}
