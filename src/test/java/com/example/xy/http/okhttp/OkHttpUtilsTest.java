/*
 * Sends OkHttpUtils posts to a JDK HttpServer on a free loopback port and checks both what reaches
 * the server and which callbacks come back. The handler records each request's Content-Type and
 * UTF-8 body in received, then answers with a fixed JSON body. Tests block on that queue, then run
 * Robolectric's main looper until the callbacks end with "after" or time runs out.
 */
package com.example.xy.http.okhttp;

import android.os.Looper;

import com.example.xy.http.okhttp.callback.Callback;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OkHttpUtilsTest {
    private HttpServer server;
    private String url;
    /** 服务端收到的请求：Content-Type 与正文 */
    private final BlockingQueue<String[]> received = new LinkedBlockingQueue<>();
    /**
     * Callback events in arrival order, as "response …", "error …" and "after".
     */
    private final List<String> delivered = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port. Backlog 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buf = new byte[4096];
                // Reads the whole request body before answering. The loop stops at end of stream,
                // where read returns -1.
                for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            }
            received.add(new String[]{exchange.getRequestHeaders().getFirst("Content-Type"),
                    body.toString("UTF-8")});
            byte[] answer = "{\"code\":\"200\"}".getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, which the fixed-length response header needs.
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        // The context at "/" answers every path the same way, so the path only shapes the URL.
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/community/thread/new_theme";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Records each callback as a string, so a test can assert the whole sequence at once.
     */
    private Callback<String> recorder() {
        return new Callback<String>() {
            @Override
            public String parseNetworkResponse(Response response) throws Exception {
                return response.body().string();
            }

            @Override
            public void onError(Call call, Exception e) {
                delivered.add("error " + e);
            }

            @Override
            public void onResponse(String response) {
                delivered.add("response " + response);
            }

            @Override
            public void onAfter() {
                delivered.add("after");
            }
        };
    }

    /**
     * Callbacks queued on Robolectric's main looper run only when it is idled. This idles it
     * repeatedly, sleeping between passes while the network thread works, and stops early once
     * "after" arrives.
     */
    private void idleMainLooper(long millis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < deadline && !delivered.contains("after")) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void multipartRequestCarriesParamsAndFile() throws Exception {
        File pic = File.createTempFile("pic", ".jpg");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            out.write("JPEGDATA".getBytes(StandardCharsets.UTF_8));
        }
        // A param with a null value and a file placed between params check omission and mixed part
        // order.
        OkHttpUtils.post().url(url)
                .addParams("login_secury", "abc")
                .addParams("tid", null)
                .addFile("file", "pic.jpg", pic)
                .addParams("title", "标题")
                .tag("CreateDiary")
                .build()
                .execute(recorder());

        String[] request = received.poll(5, TimeUnit.SECONDS);
        assertNotNull(request);
        assertTrue(request[0], request[0].startsWith("multipart/form-data"));
        String body = request[1];
        // Each text part is expected to carry a Content-Length header, 3 for "abc".
        assertTrue(body, body.contains("name=\"login_secury\"\r\nContent-Length: 3\r\n\r\nabc"));
        assertTrue(body, body.contains("name=\"title\"") && body.contains("标题"));
        // The tid param, whose value was null, must be absent from the body.
        assertTrue(body, !body.contains("name=\"tid\""));
        // The test expects the part type to follow the .jpg file name.
        assertTrue(body, body.contains("name=\"file\"; filename=\"pic.jpg\"\r\nContent-Type: image/jpeg")
                && body.contains("JPEGDATA"));
        idleMainLooper(5000);
        // Exactly one response followed by onAfter, with no error.
        assertEquals("[response {\"code\":\"200\"}, after]", delivered.toString());
    }

    @Test
    public void cancelledTagDeliversNoCallback() throws Exception {
        OkHttpUtils.post().url(url).addParams("login_secury", "abc").tag("getDataFromservice")
                .build().execute(recorder());
        // Waits until the server has the request, then gives the answer time to arrive, so the
        // cancel happens before the main looper delivers anything.
        assertNotNull(received.poll(5, TimeUnit.SECONDS));
        Thread.sleep(200);
        OkHttpUtils.getInstance().cancelTag("getDataFromservice");
        idleMainLooper(1000);
        // Cancelling the tag must suppress both onResponse and onAfter, even though the answer has
        // already come back.
        assertEquals("[]", delivered.toString());
    }
}
