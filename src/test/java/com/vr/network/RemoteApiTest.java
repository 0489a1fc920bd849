/*
 * Runs a JDK HttpServer on a free loopback port and points RemoteApi.SERVER at it. HttpHelper and
 * RemoteApi calls then reach a handler that replies with the status and body the test last set.
 * The volatile fields pass those values to the server's handler thread and pass the request's
 * query string back. The tests cover how fetch maps status codes, how the video list parses an
 * empty body, an empty array and cut-off JSON, what createMessage returns, and the default version
 * fields.
 */
package com.vr.network;

import com.sun.net.httpserver.HttpServer;
import com.vr.bean.VersionObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** HttpHelper and RemoteApi against a server answering with the status and body set here. */
@RunWith(RobolectricTestRunner.class)
public class RemoteApiTest {

    private HttpServer server;
    /**
     * The handler reads status and body, and writes query, on the server's own thread.
     */
    private volatile int status;
    private volatile String body;
    private volatile String query;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            query = exchange.getRequestURI().getQuery();
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer that no body follows; 0 would mean a chunked body,
            // so an empty body must be sent as -1.
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // The port is only known once the server is bound, so it is read back here.
        RemoteApi.SERVER = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * The handler is bound to "/" and so answers any path. "/any" only has to be some path.
     */
    private String fetch(int status, String body) throws IOException {
        this.status = status;
        this.body = body;
        return new HttpHelper().fetch(RemoteApi.SERVER + "/any");
    }

    @Test
    public void fetchGivesBodyFor200FixedTextsOrNullAndThrowsWhenUnreachable() throws Exception {
        // 200 gives the body, 408, 404 and 500 give fixed texts, and other codes such as 504 and
        // 403 give null. Only a failed connection throws.
        assertEquals("ok", fetch(200, "ok"));
        assertEquals("连接超时", fetch(408, "x"));
        assertEquals("请求的路径错误!", fetch(404, "x"));
        assertEquals("服务器出错!", fetch(500, "x"));
        assertNull(fetch(504, "x"));
        assertNull(fetch(403, "x"));
        server.stop(0);
        try {
            fetch(200, "ok");
            fail("unreachable server gave no IOException");
        } catch (IOException expected) {
        }
    }

    @Test
    public void videoListParsing() throws Exception {
        status = 200;
        body = "";
        // An empty body gives null, "[]" gives an empty list and cut-off JSON gives null.
        assertNull(RemoteApi.fetchVideoList(0, 10));
        body = "[]";
        assertEquals(0, RemoteApi.fetchVideoList(0, 10).size());
        body = "[{\"Url\":\"http://h/a.mp4\"";
        assertNull(RemoteApi.fetchVideoList(0, 10));
    }

    @Test
    public void createMessageFailsOnZeroReplyErrorStatusOrNoServer() throws Exception {
        status = 200;
        body = "0";
        // A reply of "0" means failure and "1" success.
        assertFalse(RemoteApi.createMessage("t", "hello"));
        body = "1";
        assertTrue(RemoteApi.createMessage("a title", "hello"));
        // The space in the title is encoded as '+'. Only the prefix is checked because the ext
        // parameter's value is not fixed.
        assertTrue(query, query.startsWith("Title=a+title&ContentInfo=hello&ext="));
        for (int error : new int[] {404, 500, 504}) {
            status = error;
            assertFalse(RemoteApi.createMessage("t", "hello"));
        }
        server.stop(0);
        // With the server stopped, the call returns false instead of throwing.
        assertFalse(RemoteApi.createMessage("t", "hello"));
    }

    @Test
    public void versionMissingKeysStayEmptyAndServerDownGivesNull() throws Exception {
        status = 200;
        body = "{\"VersionNum\":\"1.1\"}";
        VersionObject version = RemoteApi.fetchVersionInfo();
        assertEquals("1.1", version.getVersionNum());
        // Keys missing from the reply read as empty strings, not null.
        assertEquals("", version.getName());
        assertEquals("", version.getPubishDate());
        assertEquals("", version.getVersionUrl());

        server.stop(0);
        // With the server down, the call gives null instead of throwing.
        assertNull(RemoteApi.fetchVersionInfo());
    }
}
