package com.pelberel.myunitylib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;
import android.os.Looper;

import com.fenteria.platformserver.PlatformServer;
import com.unity3d.player.UnityPlayer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;

/**
 * What the tests and the example share: the platform server, the host's part (a signed install),
 * and letting the main looper and the network settle.
 */
public final class TestHost {
    /** The server stand-in, with what each path last received and a billing switch for tests. */
    public static class TestServer extends PlatformServer {
        public volatile boolean paid;
        public final Map<String, Map<String, String>> received = new ConcurrentHashMap<>();

        TestServer() throws IOException {
            super(DEFAULT_PORT);
        }

        @Override
        protected boolean charge(Map<String, String> order) {
            return paid;
        }

        @Override
        protected com.google.gson.JsonObject answer(String path, Map<String, String> f, String base) {
            received.put(path, f);
            return super.answer(path, f, base);
        }
    }

    public static TestServer server;

    /** Starts the server once, and a new session: no SDK state, messages or pay switch left. */
    public static TestServer reset() throws Exception {
        if (server == null) {
            server = new TestServer();
            server.start();
        }
        server.paid = false;
        server.received.clear();
        Field instance = FenteRiaSdk.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        UnityPlayer.messages.clear();
        signPackage();
        return server;
    }

    /** Android gives every installed app a signing certificate; Robolectric does not. */
    public static void signPackage() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{0x30, 0x01, 0x02, 0x03})};
    }

    /** Runs the main looper until it and the platform's HTTP calls stay idle (at most 10 s). */
    public static void settle() throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        Field clientField = Class.forName("com.fenteria.fenteria.http.PackOkHttpUtils").getDeclaredField("client");
        clientField.setAccessible(true);
        OkHttpClient client = (OkHttpClient) clientField.get(null);
        int quiet = 0;
        for (int i = 0; i < 500 && quiet < 3; i++) {
            boolean idle = looper.isIdle() && client.dispatcher().runningCallsCount() == 0;
            looper.idleFor(Duration.ofMillis(50));
            quiet = idle ? quiet + 1 : 0;
            Thread.sleep(20);
        }
    }
}
