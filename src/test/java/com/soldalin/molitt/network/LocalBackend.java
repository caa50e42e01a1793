package com.soldalin.molitt.network;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soldalin.molitt.server.BackendServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend stand-in once and points the app's network layer at it, as the start command does.
 */
public final class LocalBackend {
    public static BackendServer server;

    public static BackendServer start() throws Exception {
        // The server lives for the rest of the JVM: later calls from any test class reuse it, and
        // the DAO reset below runs only once.
        if (server == null) {
            // Port 0 lets the system choose a free port, so the address is only known from
            // server.url() afterwards.
            server = new BackendServer(0);
            // Set before the DAO instance fields are cleared, so DAOs built after the reset can
            // read this address.
            System.setProperty("molitt.server", server.url());
            // DAOs made earlier in this sandbox still hold the code's default host
            for (Class<?> dao : new Class<?>[]{RetrofitDao.class, RetrofitDaoNoParams.class, RetrofitDaoDownload.class}) {
                Field instance = dao.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        }
        return server;
    }

    /** A direct call to the backend (test set-up and checks), answering its JSON. */
    public static JsonObject call(String endpoint, String... fields) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        // The fields are read as name, value pairs, for example ("account", "player01"). An odd
        // count throws on the last name.
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        Request request = new Request.Builder().url(start().url() + endpoint).post(form.build()).build();
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** Runs the main looper until done holds (the requests run on other threads). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // This allows at most 500 rounds of a 20 ms sleep plus 20 ms of looper time, about 10 s in
        // all. The sleep lets worker threads progress, and idleFor runs what they posted to the
        // main looper.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Checked once more, so a condition that became true in the last round passes and a
        // timeout fails here.
        assertTrue(done.getAsBoolean());
    }
}
