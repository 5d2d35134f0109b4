package com.example.xy.mrzx;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.Engine;
import com.example.xy.http.okhttp.OkHttpUtils;
import com.example.xy.mrzx.Activity.Login.LoginActivity;
import com.example.xy.mrzx.Utils.SharedPreferencesUtils;
import com.example.xy.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stub API server for each test and points the app's fixed hosts at it through the JVM proxy setting;
 * holds the helpers the tests share.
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

    /** Runs the main looper (and its delayed tasks) until the condition holds; fails after twenty seconds, room for slow machines. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends the app's next requests to a closed port (connection refused), or back to the stub server; its open calls end and its kept connections are dropped first. */
    protected void offline(boolean off) throws Exception {
        Field field = OkHttpUtils.class.getDeclaredField("mOkHttpClient");
        field.setAccessible(true);
        OkHttpClient client = (OkHttpClient) field.get(OkHttpUtils.getInstance());
        while (client.dispatcher().runningCallsCount() > 0) {
            Thread.sleep(20);
        }
        client.connectionPool().evictAll();
        System.setProperty("http.proxyPort", off ? "1" : String.valueOf(server.getPort()));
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

    /** Lets a second and a half of the app's time pass and the answers of what it asked meanwhile come in. */
    protected static void settle() throws InterruptedException {
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
    }

    protected static void waitForToast(String toast) throws Exception {
        waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Clicks the button and checks the toast it shows at once. */
    protected static void expectToast(Activity activity, int button, String toast) {
        click(activity, button);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The text of the view with the id in each row of the list. */
    protected static List<String> rows(ListView list, int id) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            out.add(text(adapter.getView(i, null, list), id));
        }
        return out;
    }

    /** The texts on the screen below the view, in layout order: those with a part of them in sight. */
    protected static List<String> visibleTexts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getGlobalVisibleRect(new Rect())) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.add(((TextView) view).getText().toString());
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    protected static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Scrolls to the last row and drags the list up, as a finger would, to load the next page. */
    protected static void pullUp(ListView list) {
        list.setSelection(list.getCount() - 1);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        long t = SystemClock.uptimeMillis();
        int[][] moves = {{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 225}, {MotionEvent.ACTION_MOVE, 50},
                {MotionEvent.ACTION_UP, 50}};
        for (int[] m : moves) {
            MotionEvent e = MotionEvent.obtain(t, t, m[0], 100, m[1], 0);
            list.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** Posts a form to the stub server as the logged-in user (another client of the same account) and returns its answer. */
    protected static JSONObject post(String path, String... keyValues) throws Exception {
        FormBody.Builder form = new FormBody.Builder().add("login_secury", pref("login_secury"));
        for (int i = 0; i < keyValues.length; i += 2) {
            form.add(keyValues[i], keyValues[i + 1]);
        }
        Request request = new Request.Builder().url("http://203.0.113.10:6087/" + path).post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    /** Presses the camera or gallery button of the screen's picture dialog and returns what the screen asks for. */
    protected static Intent pictureRequest(Activity activity, int button) {
        Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /** What the camera or the gallery does for the request: writes the picture to the camera's output, or to a file it picks; returns the result's data. */
    protected static Intent pictureResult(Intent request, Bitmap picture) throws IOException {
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = output != null ? new File(output.getPath()) : new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return output != null ? null : new Intent().setData(Uri.fromFile(file));
    }

    /** Takes the picture with the camera (btnCamera) or picks it in the gallery (btnGallery) from the open picture dialog; returns the request. */
    protected static Intent takePhoto(Activity activity, int button, Bitmap picture) throws IOException {
        Intent request = pictureRequest(activity, button);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, pictureResult(request, picture));
        return request;
    }

    protected static Bitmap solid(int colour, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        return bitmap;
    }

    /**
     * The device's media scanner, which the framework asks about a camera's file:// output while the app targets an SDK
     * below 30: it hands the file's Uri back, so the camera gets the file as the app gave it.
     */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
