package com.vr;

import com.sun.net.httpserver.HttpServer;
import com.vr.apiserver.ApiServer;
import com.vr.network.RemoteApi;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Test support: a rule that starts the API stand-in in-process on a free port over a copy of the
 * example data folder, with RemoteApi pointed at it, for each test; and waiting on the app's
 * background work.
 */
public final class TestSupport extends ExternalResource {

    private final TemporaryFolder folder = new TemporaryFolder();
    public File dir;
    private HttpServer server;

    @Override
    protected void before() throws IOException {
        folder.create();
        dir = folder.getRoot();
        Path from = Paths.get("stubs/apiserver-data");
        for (Path p : (Iterable<Path>) Files.walk(from)::iterator) {
            Path to = dir.toPath().resolve(from.relativize(p).toString());
            if (Files.isDirectory(p)) {
                Files.createDirectories(to);
            } else if (!p.toString().endsWith(".txt")) {
                Files.copy(p, to);
            }
        }
        server = ApiServer.start(0, dir);
        RemoteApi.SERVER = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void write(String name, String text) throws IOException {
        Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** A file of the data folder as text, "" when it is not there. */
    public String read(String name) throws IOException {
        File file = new File(dir, name);
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    protected void after() {
        stop();
        folder.delete();
    }

    /** Runs the main looper (clock moving) until the condition holds, at most about 10 s. */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            if (condition.call()) {
                return true;
            }
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        return condition.call();
    }
}
