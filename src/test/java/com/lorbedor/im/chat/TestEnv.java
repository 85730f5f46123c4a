/*
 * Shared setup for the Robolectric tests. server() and answering() start an HTTP backend on a port
 * the OS picks and write its address into the im_app preferences the app reads. waitFor() pumps
 * the main looper while a test waits for that backend's answers. Callers must stop the servers
 * these methods return.
 */
package com.lorbedor.im.chat;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.blankj.utilcode.util.Utils;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import imserver.ImServer;

/**
 * Starts the IM server stand-in on a free port with the given data, points the app at it and
 * signs in u1 (Alice) as the sign-in module would.
 */
public final class TestEnv {
    public static ImServer server(String json) throws Exception {
        // The seed goes into a temp file whose path ImServer.start reads. Port 0 lets the OS
        // choose, and getPort reads the choice back.
        File data = File.createTempFile("im-data", ".json");
        Files.writeString(data.toPath(), json);
        ImServer server = ImServer.start(data.getPath(), 0);
        Utils.init(RuntimeEnvironment.getApplication());
        RuntimeEnvironment.getApplication().getSharedPreferences("im_app", 0).edit()
                .putString("server_url", "http://127.0.0.1:" + server.getPort())
                .putString("userUid", "u1").putString("nickname", "Alice").commit();
        return server;
    }

    /**
     * Points the app at a server that gives every call this answer.
     */
    public static HttpServer answering(String answer) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets status 200 and the same body, whatever the method or request.
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, answer.length());
            exchange.getResponseBody().write(answer.getBytes());
            exchange.close();
        });
        server.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("im_app", 0).edit()
                .putString("server_url", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
        return server;
    }

    /**
     * Runs the main looper until the condition holds, as the server's answers arrive.
     */
    public static void waitFor(BooleanSupplier condition) {
        // The limit is ten seconds. The failure message carries the latest toast, since the
        // screens report server errors that way.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not reached; last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One more idle after the condition holds lets anything else posted by the same answer run
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
