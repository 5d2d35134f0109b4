package com.example.xy.mrzx;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.Engine;
import com.example.xy.mrzx.Activity.Login.LoginActivity;
import com.example.xy.mrzx.Utils.SharedPreferencesUtils;
import com.example.xy.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stub API server for each test and points the app's fixed hosts at it through the JVM proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        forgetPictures();
        server = StubServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Each test's server hands out its upload names afresh, so the pictures Glide keeps from earlier tests are dropped;
     * and Robolectric drops the main looper's messages when a test ends, which strands Glide's unfinished loads in its
     * engine, where a later load of the same picture would wait for them for ever.
     */
    private static void forgetPictures() throws Exception {
        Glide glide = Glide.get(RuntimeEnvironment.getApplication());
        glide.clearMemory();
        Thread disk = new Thread(glide::clearDiskCache);
        disk.start();
        disk.join();
        Field engine = Glide.class.getDeclaredField("engine");
        engine.setAccessible(true);
        Field jobs = Engine.class.getDeclaredField("jobs");
        jobs.setAccessible(true);
        ((Map<?, ?>) jobs.get(engine.get(glide))).clear();
    }

    /** Runs the main looper (and its delayed tasks) until the condition holds; fails after ten seconds. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static String pref(String key) {
        return SharedPreferencesUtils.getSharedPreferences(RuntimeEnvironment.getApplication(), key);
    }

    /** Logs in through the login screen, as a person would, and returns the screen it opens. */
    protected static Intent login(String phone, String pwd) throws Exception {
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.etLogin_mobile, phone);
        type(activity, R.id.etLogin_Password, pwd);
        click(activity, R.id.bt_login);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
