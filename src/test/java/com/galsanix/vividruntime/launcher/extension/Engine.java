/*
 * Starts the Launcher for one test app, 1249, and lets tests reach the extensions its
 * ExtensionManager makes and make the engine's calls on them. start writes a minimal config.xml,
 * registers the app and brings the activity up, then waits for the manager to appear. Blocking
 * extension calls go through call, which runs them on their own thread, while until and result
 * keep idling the main looper so work the call posts there can finish. The started Launcher is
 * kept in a static field, so start must run before manager, ext or any check that reads launcher.
 */
package com.galsanix.vividruntime.launcher.extension;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.galsanix.vividruntime.launcher.AppRegistry;
import com.galsanix.vividruntime.launcher.Launcher;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stub.server.GameServer;

/** Starts the Launcher as the ticket loader does and plays the engine's calls on its extensions. */
final class Engine {
    /**
     * Set by start and read by every other helper; each test calls start again, which replaces it.
     */
    static Launcher launcher;

    static Launcher start() throws Exception {
        // Gets the shared stub server before the Launcher starts, so it exists before anything
        // below runs.
        GameServer.shared();
        // The Launcher is started with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context c = RuntimeEnvironment.getApplication();
        File root = new File(c.getFilesDir(), "RuntimeApps");
        new File(root, "1249").mkdirs();
        try (FileWriter w = new FileWriter(new File(root, "1249/config.xml"))) {
            // Only the build, version, executable name and orientation are given; this is the
            // whole config the app gets.
            w.write("<config><application build=\"1\" version=\"1.0\"/><executable>app.exe</executable><orientation>portrait</orientation></config>");
        }
        AppRegistry.insertApp(c, root.getPath(), "1249", "Game", "Dev", "");
        Intent intent = new Intent(c, Launcher.class).putExtra("appid", "1249").putExtra("rootdirectory", root.getPath())
                .putExtra("orientation", "portrait");
        launcher = Robolectric.buildActivity(Launcher.class, intent).setup().windowFocusChanged(true).get();
        // The extension manager is set some time after setup, so start waits for the field rather
        // than reading it at once.
        until(() -> manager() != null);
        return launcher;
    }

    static ExtensionManager manager() {
        return ReflectionHelpers.getField(launcher, "extensionManager");
    }

    /** The extension of class cls that the Launcher's ExtensionManager made. */
    static <T> T ext(Class<T> cls) {
        // Returns the first extension that is an instance of cls, so a subclass also matches; with
        // none the AssertionError names the class.
        for (AbstractMyExtension e : manager().extensions) {
            if (cls.isInstance(e)) return cls.cast(e);
        }
        throw new AssertionError(cls.getSimpleName());
    }

    /** Runs a blocking engine call on its own thread. */
    static <T> FutureTask<T> call(Callable<T> call) {
        // A plain thread, not the main looper, so the call may block while until keeps the looper
        // running.
        FutureTask<T> f = new FutureTask<>(call);
        new Thread(f).start();
        return f;
    }

    /** Runs the main looper until done holds (at most 5 s). */
    static void until(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of idling plus a 10 ms sleep, about 5 s of sleeping in all, stopping as
        // soon as done holds.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // done is checked once more after the loop so a condition met in the last round still
        // passes.
        if (!done.getAsBoolean()) throw new AssertionError("timed out");
    }

    static <T> T result(FutureTask<T> f) throws Exception {
        until(f::isDone);
        // isDone is already true here, so the 1 s limit only guards get, which rethrows any
        // exception the call threw.
        return f.get(1, TimeUnit.SECONDS);
    }
}
