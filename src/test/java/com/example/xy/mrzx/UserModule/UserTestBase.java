package com.example.xy.mrzx.UserModule;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.xy.mrzx.AppTestBase;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshListView;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Helpers for the user-centre screens: a plain HTTP client of the stub server, list rows, the pull-up gesture. */
abstract class UserTestBase extends AppTestBase {

    /** Posts a form to the stub server as the logged-in user (another client of the same account). */
    JSONObject post(String path, String... keyValues) throws Exception {
        StringBuilder form = new StringBuilder("login_secury=" + pref("login_secury"));
        for (int i = 0; i < keyValues.length; i += 2) {
            form.append('&').append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/" + path)
                .openConnection(java.net.Proxy.NO_PROXY);
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
        }
        return new JSONObject(body.toString("UTF-8"));
    }

    /** The text of the view with the id in each row of the list. */
    static List<String> rows(ListView list, int id) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            out.add(((TextView) adapter.getView(i, null, list).findViewById(id)).getText().toString());
        }
        return out;
    }

    static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view == null ? "" : ((TextView) view).getText().toString();
    }

    /** Scrolls to the last row and drags the list up, as a finger would, to load the next page. */
    static void pullUp(PullToRefreshListView pull) {
        ListView list = pull.getRefreshableView();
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
}
