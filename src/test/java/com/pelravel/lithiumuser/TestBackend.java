// Test helper for the stand-in of the app's backend (stubs/backend): starts it and points the app at it.
package com.pelravel.lithiumuser;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelravel.lithiumuser.dbutilities.AppDatabase;
import com.pelravel.lithiumuser.utilities.KeyStoreCipher;
import com.pelravel.lithiumuser.utilities.ObservableSingleton;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Consumer;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

public class TestBackend {

    /**
     * Starts a fresh stand-in backend on 127.0.0.1 with a free port and sets "backend.url"; stop it in
     * @After. The app's process-wide state (database instance, published-event observers) starts fresh too.
     */
    public static BackendServer start() {
        try {
            // Resets the database singleton so each run opens a fresh one. The field must be
            // static and named "instance", because set(null, ...) is used.
            Field instance = AppDatabase.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        // Drops observers left by earlier runs, so a published intent reaches only the activities
        // of this run.
        ObservableSingleton.getInstance().deleteObservers();
        // Port 0 lets the system pick a free port.
        BackendServer server = BackendServer.start(0);
        System.setProperty("backend.url", server.url());
        return server;
    }

    /** Like start(), on a copy of the seed (stubs/backend/seed.json) that change has edited. */
    public static BackendServer start(Consumer<JsonObject> change) {
        try {
            // The path is relative to the working directory.
            JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/backend/seed.json")),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            change.accept(seed);
            Path file = Files.createTempFile("seed", ".json");
            Files.write(file, seed.toString().getBytes(StandardCharsets.UTF_8));
            // The property and the temporary file exist only while start() runs, so the seed is
            // read there. Both are removed even if start() throws.
            System.setProperty("backend.seed", file.toString());
            try {
                return start();
            } finally {
                System.clearProperty("backend.seed");
                Files.delete(file);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Stores a session of the given employee as a finished sign-in does (LoginActivity). */
    public static void signIn(BackendServer server, String userId) {
        Context context = RuntimeEnvironment.getApplication();
        String token = "token-" + userId;
        // Written under the server's monitor, so code that reads sessions must hold the same lock
        // to see it.
        synchronized (server) {
            server.sessions.put(token, userId);
        }
        // The key store has to be ready before encrypting, the same order DetailActivity follows
        // before decrypting.
        KeyStoreCipher.initKeyStore(context);
        context.getSharedPreferences("Lithium", Context.MODE_PRIVATE).edit()
                .putBoolean("loggedIn", true)
                .putString("token", KeyStoreCipher.encryptString(context, token))
                .putString("userId", KeyStoreCipher.encryptString(context, userId))
                .commit();
    }

    /** Runs the main looper until background work (AsyncTasks, LiveData computes) and its results are done. */
    public static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        int quiet = 0;
        // Runs at most 500 rounds of about 20 ms each. It stops after 5 quiet rounds in a row,
        // that is roughly 100 ms with no active or queued task.
        for (int i = 0; i < 500 && quiet < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A final idle runs the results the last task posted, such as onPostExecute.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
