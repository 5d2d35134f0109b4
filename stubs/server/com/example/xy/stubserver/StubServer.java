/*
 * Stand-in for the app's API server (not the real one), on the JDK's HTTP server.
 * It takes the app's form and multipart POSTs, serves /pic/<name> and the pages the WebViews load,
 * and routes by path alone, so both hosts the app names (through the JVM's http proxy setting) reach it.
 */
package com.example.xy.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    /** The folder of the data file and the pictures, relative to the repository root. */
    private static final File DIR = new File("stubs/server");
    private static final Pattern NAME = Pattern.compile(";\\s*name=\"([^\"]*)\"");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final Api api;

    private StubServer(HttpServer server, Api api) {
        this.server = server;
        this.api = api;
    }

    /** Starts a server with fresh state on the port (0: any free port). */
    public static StubServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            StubServer stub = new StubServer(http, new Api(DIR));
            http.createContext("/", stub::serve);
            http.start();
            return stub;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The last code sent to the phone by tool/captcha/get_captcha, as the person would read it in the SMS. */
    public String lastCaptcha(String phone) {
        return api.captcha(phone);
    }

    public static void main(String[] args) {
        StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 6087);
        System.out.println("Stub API server listening on 127.0.0.1:" + stub.getPort());
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + getPort());
            String page = path.startsWith("/pic/") ? null : api.page(path);
            if (path.startsWith("/pic/")) {
                byte[] pic = api.pic(path.substring("/pic/".length()));
                send(ex, pic == null ? 404 : 200, path.endsWith(".png") ? "image/png" : "image/jpeg", pic == null ? new byte[0] : pic);
            } else if (page != null) {
                send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            } else {
                Map<String, String> params = new HashMap<>();
                Map<String, byte[]> files = new LinkedHashMap<>();
                parseForm(ex.getRequestURI().getRawQuery(), params);
                byte[] body = readAll(ex.getRequestBody());
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.startsWith("multipart/form-data")) {
                    parseMultipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), params, files);
                } else {
                    parseForm(new String(body, StandardCharsets.UTF_8), params);
                }
                JsonObject answer = api.handle(path.substring(1), params, files, base);
                String json = answer != null ? GSON.toJson(answer) : "{\"code\":\"404\",\"desc\":\"接口不存在\"}";
                send(ex, answer != null ? 200 : 404, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static void parseForm(String form, Map<String, String> params) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            if (!key.isEmpty()) {
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
    }

    /** Splits a multipart/form-data body: text parts go to params, parts with a filename to files. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            int headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                return;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + blank.length, next - 2);
            Matcher name = NAME.matcher(head);
            if (name.find()) {
                if (head.contains("filename=")) {
                    files.put(name.group(1), data);
                } else {
                    params.put(name.group(1), new String(data, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
