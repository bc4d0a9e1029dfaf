/*
 * Base for the activity tests. Before each test a fresh StandInServer starts at the app's API base
 * URL with its key, and it is stopped afterwards. start builds MainActivity through setup and
 * drains the main looper; waitFor polls until background work has delivered its result.
 */
package com.jalvilix.tikloader.activities;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.yogesh.videodownloaderfortiktok.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * What the tests share: the stand-in server, MainActivity as the launcher starts it, and waiting
 * for the work that runs off the main thread.
 */
abstract class AppTest {
    Application app;
    StandInServer server;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Built from the same resources the app reads, so the app's requests reach this server and
        // the key matches what Keys encrypts with.
        server = new StandInServer(app.getString(R.string.api_base_url), app.getString(R.string.api_key));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    MainActivity start(Intent intent) {
        // setup runs create, start, postCreate, resume and visible; a null intent gives the
        // default launch intent.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        // Runs every task queued on the main looper, such as Retrofit callbacks and toasts posted
        // from other threads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for up to 30 seconds, about 1500 checks, idling the main looper each
        // turn so results posted from background threads are delivered.
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                // fail throws, which ends the loop and the test.
                fail("timed out");
            }
            idle();
        }
    }

    String link(String id) {
        // For "7001" this gives the base URL followed by "@someone/video/7001", which the server
        // logs as "/@someone/video/7001" when the page is fetched.
        return app.getString(R.string.api_base_url) + "@someone/video/" + id;
    }

    File savedDir(String name) {
        // The same folder SettingActivity reports: the public Downloads directory, then the app
        // name, then a subfolder such as Videos or Sound.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                app.getString(R.string.app_name) + "/" + name);
    }
}
