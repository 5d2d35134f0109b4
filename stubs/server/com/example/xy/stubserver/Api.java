/*
 * Stand-in for the app's API server (not the real one): the stored state and the answer of each path.
 * The catalogue and seed records come from stubs/server/data.json; everything lives in memory.
 */
package com.example.xy.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

class Api {

    private static final List<String> PROFILE = Arrays.asList(
            "sex", "nickname", "name", "email", "age", "area", "work", "marry", "plastic", "child", "interest");

    private final File picDir;
    private final JsonObject cat;
    private final List<JsonObject> users, articles, projects, products, stores, experts, gifts, threads, replies,
            diaries, entries, scores;
    private final List<JsonObject> favs = new ArrayList<>(), bookings = new ArrayList<>(),
            exchanges = new ArrayList<>(), feedback = new ArrayList<>();
    private final Map<String, String> sessions = new HashMap<>(), captchas = new HashMap<>();
    private final Map<String, byte[]> pics = new HashMap<>();
    private final Random random = new Random();
    private long lastTime;
    private int uploads;

    Api(File dir) throws IOException {
        picDir = new File(dir, "pic");
        try (Reader r = new InputStreamReader(new FileInputStream(new File(dir, "data.json")), StandardCharsets.UTF_8)) {
            cat = JsonParser.parseReader(r).getAsJsonObject();
        }
        users = list("users");
        articles = list("articles");
        projects = list("projects");
        products = list("products");
        stores = list("stores");
        experts = list("experts");
        gifts = list("gifts");
        threads = list("threads");
        replies = list("replies");
        diaries = list("diaries");
        entries = list("diary_entries");
        scores = list("scores");
    }

    synchronized String captcha(String phone) {
        return captchas.get(phone);
    }

    synchronized byte[] pic(String name) throws IOException {
        if (pics.containsKey(name)) {
            return pics.get(name);
        }
        File f = new File(picDir, name);
        return name.contains("/") || name.contains("..") || !f.isFile() ? null : Files.readAllBytes(f.toPath());
    }

    /** Answers one API path (without the leading "/"), or null when the path is unknown. */
    synchronized JsonObject handle(String path, Map<String, String> p, Map<String, byte[]> files, String base) {
        String key = p.containsKey("login_secury") ? p.get("login_secury").trim() : "";
        JsonObject me = null;
        if (!key.isEmpty()) {
            if (!sessions.containsKey(key)) {
                return fail("401", "登录已失效，请重新登录");
            }
            me = find(users, "uid", sessions.get(key));
        }
        boolean open = path.startsWith("tool/other/get_") || path.startsWith("common/") || path.startsWith("article/")
                || path.startsWith("project/project/") || path.startsWith("project/product/")
                || path.startsWith("project/store/get_") || path.startsWith("community/thread/get_")
                || path.startsWith("user/in/") && !path.equals("user/in/change_password")
                || path.equals("tool/captcha/get_captcha");
        if (me == null && !open) {
            return fail("401", "请先登录");
        }
        String uid = me == null ? "" : s(me, "uid");
        if (path.startsWith("user/center/change_")) {
            return changeProfile(me, path.substring("user/center/change_".length()), p, files);
        }
        if (path.startsWith("user/center/add_favourite/") || path.startsWith("user/center/remove_favourite/")) {
            return favourite(uid, path.startsWith("user/center/add_"), path.substring(path.lastIndexOf('/') + 1), p);
        }
        switch (path) {
            case "tool/captcha/get_captcha": {
                String phone = v(p, "phone");
                if (!phone.matches("1\\d{10}")) {
                    return fail("400", "手机号格式不正确");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                captchas.put(phone, code);
                System.out.println("[SMS] " + phone + " 验证码: " + code);
                return ok("验证码已发送", null);
            }
            case "user/in/create": {
                String phone = v(p, "phone"), adviser = v(p, "adviser");
                JsonObject inviter = adviser.isEmpty() ? null : find(users, "uid", adviser);
                if (inviter == null && !adviser.isEmpty()) {
                    inviter = find(users, "phone", adviser);
                }
                if (!phone.matches("1\\d{10}")) {
                    return fail("400", "手机号格式不正确");
                } else if (find(users, "phone", phone) != null) {
                    return fail("400", "该手机号已注册");
                } else if (!v(p, "captcha").equals(captchas.get(phone))) {
                    return fail("400", "验证码错误");
                } else if (v(p, "pwd").isEmpty()) {
                    return fail("400", "密码不能为空");
                } else if (!adviser.isEmpty() && inviter == null) {
                    return fail("400", "邀请人不存在");
                }
                captchas.remove(phone);
                JsonObject user = o("uid", nextId(users, "uid"), "phone", phone, "pwd", v(p, "pwd"),
                        "nickname", "用户" + phone.substring(7), "avatar", "",
                        "adviser", inviter == null ? "" : s(inviter, "uid"));
                for (String field : PROFILE) {
                    if (!user.has(field)) {
                        user.addProperty(field, "");
                    }
                }
                users.add(user);
                if (inviter != null) {
                    addScore(s(inviter, "uid"), "in", "邀请好友", "20", "invite.png");
                }
                return ok("注册成功", o("login_secury", session(s(user, "uid")), "uid", s(user, "uid")));
            }
            case "user/in/login": {
                JsonObject user = find(users, "phone", v(p, "phone"));
                if (user == null || !s(user, "pwd").equals(v(p, "pwd"))) {
                    return fail("400", "手机号或密码错误");
                }
                return ok("登录成功", o("token", "imtoken-" + s(user, "uid"), "login_secury", session(s(user, "uid")),
                        "user_info", pick(user, "uid", "nickname", "name", "avatar", "phone")));
            }
            case "user/in/forget_password": {
                String phone = v(p, "phone");
                JsonObject user = find(users, "phone", phone);
                if (user == null) {
                    return fail("400", "该手机号未注册");
                } else if (!v(p, "captcha").equals(captchas.get(phone))) {
                    return fail("400", "验证码错误");
                } else if (v(p, "pwd").isEmpty()) {
                    return fail("400", "密码不能为空");
                }
                captchas.remove(phone);
                user.addProperty("pwd", v(p, "pwd"));
                return ok("密码已重置", null);
            }
            case "user/in/change_password":
                if (!s(me, "pwd").equals(v(p, "pwd"))) {
                    return fail("400", "原密码错误");
                } else if (v(p, "new_pwd").isEmpty()) {
                    return fail("400", "新密码不能为空");
                }
                me.addProperty("pwd", v(p, "new_pwd"));
                return ok("密码修改成功", null);
            case "user/center/get_my_info": {
                JsonObject info = pick(me, "uid", "phone", "avatar");
                for (String field : PROFILE) {
                    info.addProperty(field, s(me, field));
                }
                return ok("", info);
            }
            case "user/center/get_interest": {
                List<String> mine = Arrays.asList(s(me, "interest").split(","));
                JsonArray data = new JsonArray();
                for (JsonObject i : list("interests")) {
                    data.add(o("jid", s(i, "jid"), "jname", s(i, "jname"), "favo", mine.contains(s(i, "jid")) ? "1" : "0"));
                }
                return ok("", data);
            }
            case "tool/other/get_work": {
                JsonArray data = new JsonArray();
                for (JsonElement w : cat.getAsJsonArray("works")) {
                    data.add(o("name", w.getAsString()));
                }
                return ok("", data);
            }
            case "tool/other/get_area":
                return ok("", names(cat.getAsJsonObject("areas").keySet()));
            case "project/store/get_store_area_list": {
                JsonObject areas = cat.getAsJsonObject("areas");
                String province = v(p, "province"), city = v(p, "city");
                List<String> out = new ArrayList<>();
                for (String prov : areas.keySet()) {
                    JsonObject cities = areas.getAsJsonObject(prov);
                    if (!city.isEmpty() && cities.has(city)) {
                        return ok("", cities.getAsJsonArray(city));
                    } else if (city.isEmpty() && prov.equals(province)) {
                        return ok("", names(cities.keySet()));
                    } else if (province.isEmpty() && city.isEmpty() && find(stores, "province", prov) != null) {
                        out.add(prov);
                    }
                }
                return ok("", names(out));
            }
            case "common/opition/get_logo_pic":
                return ok("", cat.getAsJsonArray("logo_pics"));
            case "common/opition/get_shop_pic":
                return ok("", cat.getAsJsonArray("shop_pics"));
            case "common/opition/get_project":
            case "project/project/get_list":
                return ok("", picks(projects, "jid", "jname", "jthumb"));
            case "common/opition/get_ad": {
                JsonObject ad = cat.getAsJsonObject("ad");
                return ok("", o("pic", s(ad, "pic"), "content", s(ad, "content"), "url", base + "/page/ad"));
            }
            case "article/theme/get_list":
                return ok("", picks(list("themes"), "tid", "tname"));
            case "article/article/get_list": {
                String type = v(p, "type");
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject a : articles) {
                    if (type.equals("-1") ? s(a, "atype").equals("1") : type.equals("0") ? s(a, "atype").equals("0")
                            : s(a, "tid").equals(type)) {
                        found.add(a);
                    }
                }
                return ok("", picks(page(found, "actime", v(p, "actime"), v(p, "limit"), true),
                        "aid", "atype", "atitle", "athumb", "actime"));
            }
            case "article/article/article": {
                JsonObject a = find(articles, "aid", v(p, "aid"));
                if (a == null) {
                    return fail("404", "文章不存在");
                }
                boolean favo = fav(uid, "article", s(a, "aid")) != null || fav(uid, "media", s(a, "aid")) != null;
                return ok("", o("aid", s(a, "aid"), "atitle", s(a, "atitle"), "url", base + "/page/article/" + s(a, "aid"),
                        "favo", favo ? "1" : "0"));
            }
            case "tool/other/get_adviser": {
                JsonObject adviser = find(users, "uid", cat.get("adviser").getAsString());
                return ok("", o("adviser", s(adviser, "uid"), "adviser_info", pick(adviser, "uid", "nickname", "avatar")));
            }
            case "project/project/project": {
                JsonObject j = find(projects, "jid", v(p, "jid"));
                if (j == null) {
                    return fail("404", "项目不存在");
                }
                String url = base + "/page/project/" + s(j, "jid") + "/";
                return ok("", o("jid", s(j, "jid"), "jname", s(j, "jname"), "jpic", s(j, "jthumb"),
                        "favo", fav(uid, "project", s(j, "jid")) != null ? "1" : "0",
                        "introduction", url + "introduction", "expert", url + "expert",
                        "fealture", url + "fealture", "attention", url + "attention"));
            }
            case "project/product/get_list": {
                String jid = v(p, "jid");
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject d : products) {
                    if (jid.isEmpty() || jid.equals("0") || s(d, "jid").equals(jid)) {
                        found.add(d);
                    }
                }
                return ok("", picks(page(found, "dctime", v(p, "dctime"), v(p, "limit"), true),
                        "did", "jid", "dname", "dthumb", "dctime"));
            }
            case "project/product/product": {
                JsonObject d = find(products, "did", v(p, "did"));
                if (d == null) {
                    return fail("404", "产品不存在");
                }
                String url = base + "/page/product/" + s(d, "did") + "/";
                return ok("", o("did", s(d, "did"), "dname", s(d, "dname"), "dpic", s(d, "dthumb"),
                        "favo", fav(uid, "product", s(d, "did")) != null ? "1" : "0",
                        "introduction", url + "introduction", "fealture", url + "fealture",
                        "effect", url + "effect", "purchase", url + "purchase"));
            }
            case "project/store/get_store_list": {
                String jid = v(p, "jid");
                List<String> places = new ArrayList<>();
                for (String word : v(p, "area").replace("所在地：", " ").split("\\s+")) {
                    if (isPlace(word)) {
                        places.add(word);
                    }
                }
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject st : stores) {
                    List<String> at = Arrays.asList(s(st, "province"), s(st, "city"), s(st, "district"));
                    boolean offers = jid.isEmpty() || jid.equals("0") || st.getAsJsonArray("jids").contains(new JsonPrimitive(jid));
                    if (offers && at.containsAll(places)) {
                        found.add(st);
                    }
                }
                return ok("", picks(found, "sid", "sname", "sthumb", "phone", "address"));
            }
            case "project/store/get_expert_list": {
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject e : experts) {
                    if (s(e, "sid").equals(v(p, "sid"))) {
                        found.add(e);
                    }
                }
                return ok("", picks(found, "eid", "sid", "ename", "ethumb", "good", "desc"));
            }
            case "project/store/booking": {
                JsonObject e = find(experts, "eid", v(p, "eid"));
                if (e == null) {
                    return fail("404", "技师不存在");
                } else if (v(p, "name").isEmpty() || v(p, "phone").isEmpty() || v(p, "time").isEmpty()) {
                    return fail("400", "请填写完整的预约信息");
                }
                JsonObject st = find(stores, "sid", s(e, "sid"));
                bookings.add(o("rid", String.valueOf(bookings.size() + 1), "uid", uid, "eid", s(e, "eid"),
                        "ename", s(e, "ename"), "sid", s(st, "sid"), "sname", s(st, "sname"), "address", s(st, "address"),
                        "name", v(p, "name"), "phone", v(p, "phone"), "time", v(p, "time"), "ctime", tick()));
                return ok("预约成功", null);
            }
            case "user/center/get_my_reservation":
                return ok("", picks(newest(mine(bookings, uid), "ctime"),
                        "rid", "eid", "ename", "sid", "sname", "address", "name", "phone", "time", "ctime"));
            case "user/center/get_my_favourite": {
                String type = v(p, "type");
                String idKey = idKey(type);
                if (idKey == null) {
                    return fail("400", "收藏类型应为 thread、article、media、product 或 project");
                }
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject f : mine(favs, uid)) {
                    if (s(f, "type").equals(type)) {
                        found.add(f);
                    }
                }
                JsonArray data = new JsonArray();
                for (JsonObject f : page(found, "ftime", v(p, "ftime"), v(p, "limit"), true)) {
                    JsonObject item = item(type, s(f, "id"));
                    String[] shown = shown(type);
                    String thumb = type.equals("thread") ? first(item.getAsJsonArray("pic")) : s(item, shown[1]);
                    data.add(o("type", type, idKey, s(f, "id"), "title", s(item, shown[0]), "thumb", thumb, "ftime", s(f, "ftime")));
                }
                return ok("", data);
            }
            case "community/thread/get_tag":
                return ok("", picks(list("tags"), "tid", "tname"));
            case "community/thread/get_theme": {
                String tid = v(p, "tid");
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject t : threads) {
                    if (tid.isEmpty() || tid.equals("0") || t.getAsJsonArray("tag").contains(new JsonPrimitive(tid))) {
                        found.add(t);
                    }
                }
                return ok("", themes(page(found, "last", v(p, "last"), v(p, "limit"), true), uid));
            }
            case "user/center/get_my_theme":
                return ok("", themes(page(mine(threads, uid), "last", v(p, "ctime"), v(p, "limit"), true), uid));
            case "community/thread/get_detail": {
                JsonObject t = find(threads, "hid", v(p, "hid"));
                if (t == null) {
                    return fail("404", "帖子不存在");
                }
                JsonObject author = find(users, "uid", s(t, "uid"));
                JsonObject theme = o("hid", s(t, "hid"), "nickname", s(author, "nickname"), "avatar", s(author, "avatar"),
                        "title", s(t, "title"), "content", s(t, "content"), "ctime", s(t, "ctime"), "pic", t.get("pic"),
                        "favo", fav(uid, "thread", s(t, "hid")) != null ? "1" : "0");
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject r : replies) {
                    if (s(r, "hid").equals(s(t, "hid"))) {
                        found.add(r);
                    }
                }
                JsonArray reply = new JsonArray();
                for (JsonObject r : page(found, "ctime", v(p, "ctime"), v(p, "limit"), false)) {
                    JsonObject who = find(users, "uid", s(r, "uid"));
                    reply.add(o("nickname", s(who, "nickname"), "avatar", s(who, "avatar"), "content", s(r, "content"),
                            "ctime", s(r, "ctime")));
                }
                return ok("", o("theme", theme, "reply", reply));
            }
            case "community/thread/new_theme": {
                if (v(p, "title").isEmpty() || v(p, "content").isEmpty()) {
                    return fail("400", "标题和内容不能为空");
                }
                JsonArray tags = new JsonArray();
                for (String tid : v(p, "tag").split(",")) {
                    if (find(list("tags"), "tid", tid.trim()) != null) {
                        tags.add(tid.trim());
                    }
                }
                JsonArray pic = new JsonArray();
                for (String name : new String[]{"file", "file1", "file2"}) {
                    if (files.containsKey(name)) {
                        pic.add(save(files.get(name)));
                    }
                }
                for (String name : new String[]{"pic1", "pic2"}) {
                    if (!v(p, name).isEmpty()) {
                        pic.add(v(p, name));
                    }
                }
                String now = tick();
                threads.add(o("hid", nextId(threads, "hid"), "uid", uid, "title", v(p, "title"), "content", v(p, "content"),
                        "tag", tags, "pic", pic, "ctime", now, "last", now));
                return ok("发布成功", null);
            }
            case "community/thread/new_reply": {
                JsonObject t = find(threads, "hid", v(p, "hid"));
                if (t == null) {
                    return fail("404", "帖子不存在");
                } else if (v(p, "content").isEmpty()) {
                    return fail("400", "回复内容不能为空");
                }
                String now = tick();
                replies.add(o("hid", s(t, "hid"), "uid", uid, "content", v(p, "content"), "ctime", now));
                t.addProperty("last", now);
                return ok("回复成功", null);
            }
            case "diary/diary/new_diary": {
                String type = p.containsKey("type") ? v(p, "type") : "0";
                if (v(p, "title").isEmpty() || !type.matches("[01]")) {
                    return fail("400", "日记标题不能为空");
                }
                String now = tick(), did = nextId(diaries, "did");
                diaries.add(o("did", did, "uid", uid, "type", type, "title", v(p, "title"), "pic", upload(p, files),
                        "otime", v(p, "otime").isEmpty() ? now : v(p, "otime"), "ctime", now));
                return ok("日记已创建", o("did", did));
            }
            case "diary/diary/add_diary": {
                JsonObject d = find(mine(diaries, uid), "did", v(p, "did"));
                String pic = upload(p, files);
                if (d == null) {
                    return fail("404", "日记不存在");
                } else if (pic.isEmpty() && v(p, "content").isEmpty()) {
                    return fail("400", "请添加图片或内容");
                }
                entries.add(o("did", s(d, "did"), "pic", pic, "content", v(p, "content"), "suggest", "", "ctime", tick()));
                return ok("日记已更新", o("did", s(d, "did")));
            }
            case "diary/diary/get_list":
            case "diary/diary/get_list/1": {
                String type = path.endsWith("/1") ? "1" : "0";
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject d : mine(diaries, uid)) {
                    if (s(d, "type").equals(type)) {
                        found.add(d);
                    }
                }
                JsonArray data = new JsonArray();
                for (JsonObject d : page(found, "ctime", v(p, "ctime"), v(p, "limit"), true)) {
                    JsonObject item = pick(d, "did", "title", "pic", "otime", "ctime");
                    item.addProperty("last_pic", "");
                    for (JsonObject e : page(mine(entries, null, "did", s(d, "did")), "ctime", "", "100000", false)) {
                        item.addProperty("last_pic", s(e, "pic").isEmpty() ? s(item, "last_pic") : s(e, "pic"));
                    }
                    data.add(item);
                }
                return ok("", data);
            }
            case "diary/diary/get_detail": {
                JsonObject d = find(diaries, "did", v(p, "did"));
                if (d == null) {
                    return fail("404", "日记不存在");
                }
                return ok("", o("theme", pick(d, "did", "title", "pic", "otime", "ctime"),
                        "reply", picks(page(mine(entries, null, "did", s(d, "did")), "ctime", v(p, "ctime"), v(p, "limit"), false),
                                "ctime", "pic", "content", "suggest")));
            }
            case "_diary/diary/pic_compare": {
                JsonObject d = find(diaries, "did", v(p, "did"));
                int days = Arrays.asList("Week", "Month", "Year").indexOf(v(p, "type"));
                if (d == null || days < 0) {
                    return fail(d == null ? "404" : "400", d == null ? "日记不存在" : "对比类型应为 Week、Month 或 Year");
                }
                List<JsonObject> shots = shots(d, num(s(d, "ctime")) + new long[]{7, 30, 365}[days] * 86400);
                JsonObject none = o("pic", "", "ctime", "");
                return ok("", o("first", shots.isEmpty() ? none : shots.get(0),
                        "last", shots.isEmpty() ? none : shots.get(shots.size() - 1)));
            }
            case "user/center/get_my_score":
                return ok("", o("score", String.valueOf(score(uid))));
            case "user/center/get_my_score_detail":
                return ok("", picks(page(mine(scores, uid, "type", v(p, "type")), "stime", v(p, "stime"), v(p, "limit"), true),
                        "desc", "score", "pic", "stime"));
            case "user/center/get_gift_list":
                return ok("", picks(gifts, "gid", "gtitle", "gthumb", "gscore"));
            case "user/center/get_gift_detail": {
                JsonObject g = find(gifts, "gid", v(p, "gid"));
                return g == null ? fail("404", "礼品不存在") : ok("", pick(g, "gid", "gtitle", "gpic", "gscore", "introduce"));
            }
            case "user/center/get_gift": {
                JsonObject g = find(gifts, "gid", v(p, "gid"));
                if (g == null) {
                    return fail("404", "礼品不存在");
                }
                long have = score(uid), cost = num(s(g, "gscore"));
                if (have < cost) {
                    return fail("400", "积分不足，当前积分" + have + "，需要" + cost);
                }
                addScore(uid, "out", "兑换" + s(g, "gtitle"), s(g, "gscore"), s(g, "gthumb"));
                exchanges.add(o("uid", uid, "gid", s(g, "gid"), "gtime", tick()));
                return ok("兑换成功，剩余积分" + (have - cost), null);
            }
            case "user/center/get_my_gift_list": {
                JsonArray data = new JsonArray();
                for (JsonObject x : newest(mine(exchanges, uid), "gtime")) {
                    JsonObject item = pick(find(gifts, "gid", s(x, "gid")), "gid", "gtitle", "gthumb", "gscore");
                    item.addProperty("gtime", s(x, "gtime"));
                    data.add(item);
                }
                return ok("", data);
            }
            case "tool/other/share":
                addScore(uid, "in", "分享奖励", "10", "share.png");
                return ok("分享成功，获得10积分", null);
            case "tool/captcha/get_my_qrcode": {
                String link = base + "/user/share/" + uid, name = "qr_" + uid + ".png";
                pics.put(name, qr(link));
                return ok("", o("url", name, "link", link));
            }
            case "user/center/get_friends": {
                JsonArray data = new JsonArray();
                for (JsonObject f : mine(users, null, "adviser", uid)) {
                    JsonObject item = pick(f, "uid", "nickname", "avatar");
                    item.addProperty("invate_num", String.valueOf(mine(users, null, "adviser", s(f, "uid")).size()));
                    data.add(item);
                }
                return ok("", data);
            }
            case "user/center/feedback":
                if (v(p, "content").isEmpty()) {
                    return fail("400", "请填写反馈内容");
                }
                feedback.add(o("uid", uid, "content", v(p, "content"), "ctime", tick()));
                return ok("感谢您的反馈", null);
            default:
                return null;
        }
    }

    /** The HTML pages the app shows in WebViews, made from the stored data; null when there is none. */
    synchronized String page(String path) {
        String[] part = path.split("/");
        if (path.equals("/tool/qa")) {
            StringBuilder b = new StringBuilder();
            for (JsonObject qa : list("qa")) {
                b.append("<h4>").append(esc(s(qa, "q"))).append("</h4><p>").append(esc(s(qa, "a"))).append("</p>");
            }
            return html("快速问答", b.toString());
        } else if (path.equals("/page/ad")) {
            JsonObject ad = cat.getAsJsonObject("ad");
            return html(s(ad, "title"), "<p>" + esc(s(ad, "content")) + "</p>");
        } else if (part.length == 4 && part[1].equals("page") && part[2].equals("article")) {
            JsonObject a = find(articles, "aid", part[3]);
            return a == null ? null : html(s(a, "atitle"), "<p>" + esc(s(a, "content")) + "</p>");
        } else if (part.length == 5 && part[1].equals("page") && part[2].matches("project|product")) {
            JsonObject x = part[2].equals("project") ? find(projects, "jid", part[3]) : find(products, "did", part[3]);
            String name = part[2].equals("project") ? "jname" : "dname";
            return x == null || !x.has(part[4]) ? null : html(s(x, name), "<p>" + esc(s(x, part[4])) + "</p>");
        } else if (part.length == 4 && part[1].equals("user") && part[2].equals("share")) {
            JsonObject u = find(users, "uid", part[3]);
            return u == null ? null : html("邀请注册", "<p>" + esc(s(u, "nickname")) + " 邀请你加入，注册时填写邀请码 "
                    + esc(s(u, "uid")) + "。</p>");
        }
        return null;
    }

    private JsonObject changeProfile(JsonObject me, String field, Map<String, String> p, Map<String, byte[]> files) {
        if (field.equals("avatar")) {
            if (files.isEmpty()) {
                return fail("400", "请选择头像图片");
            }
            me.addProperty("avatar", save(files.values().iterator().next()));
            return ok("头像已更新", o("avatar", s(me, "avatar")));
        }
        String param = field.equals("nickname") ? "name" : field;
        if (!PROFILE.contains(field)) {
            return null;
        } else if (!p.containsKey(param)) {
            return fail("400", "缺少参数 " + param);
        }
        me.addProperty(field, v(p, param));
        return ok("修改成功", null);
    }

    private JsonObject favourite(String uid, boolean add, String type, Map<String, String> p) {
        String idKey = idKey(type), id = v(p, idKey == null ? "" : idKey);
        if (idKey == null || item(type, id) == null) {
            return fail("404", "收藏的内容不存在");
        }
        JsonObject old = fav(uid, type, id);
        if (old == null && idKey.equals("aid")) {
            old = fav(uid, type.equals("article") ? "media" : "article", id);
        }
        if (add == (old != null)) {
            return fail("400", add ? "已经收藏过了" : "还没有收藏");
        } else if (add) {
            favs.add(o("uid", uid, "type", type, "id", id, "ftime", tick()));
            return ok("收藏成功", null);
        }
        favs.remove(old);
        return ok("已取消收藏", null);
    }

    private static String idKey(String type) {
        switch (type) {
            case "thread": return "hid";
            case "article": case "media": return "aid";
            case "product": return "did";
            case "project": return "jid";
            default: return null;
        }
    }

    /** The title and thumbnail keys of a favourite's item. */
    private static String[] shown(String type) {
        switch (type) {
            case "thread": return new String[]{"title", "pic"};
            case "product": return new String[]{"dname", "dthumb"};
            case "project": return new String[]{"jname", "jthumb"};
            default: return new String[]{"atitle", "athumb"};
        }
    }

    private JsonObject item(String type, String id) {
        switch (type) {
            case "thread": return find(threads, "hid", id);
            case "product": return find(products, "did", id);
            case "project": return find(projects, "jid", id);
            default: return find(articles, "aid", id);
        }
    }

    private JsonObject fav(String uid, String type, String id) {
        for (JsonObject f : favs) {
            if (s(f, "uid").equals(uid) && s(f, "type").equals(type) && s(f, "id").equals(id)) {
                return f;
            }
        }
        return null;
    }

    private JsonArray themes(List<JsonObject> list, String uid) {
        JsonArray data = new JsonArray();
        for (JsonObject t : list) {
            String hid = s(t, "hid");
            int count = 0, replyNum = 0;
            for (JsonObject f : favs) {
                count += s(f, "type").equals("thread") && s(f, "id").equals(hid) ? 1 : 0;
            }
            for (JsonObject r : replies) {
                replyNum += s(r, "hid").equals(hid) ? 1 : 0;
            }
            JsonObject author = find(users, "uid", s(t, "uid"));
            data.add(o("hid", hid, "title", s(t, "title"), "nickname", s(author, "nickname"), "ctime", s(t, "ctime"),
                    "last", s(t, "last"), "favo", String.valueOf(count), "reply_num", String.valueOf(replyNum),
                    "pic", t.get("pic"), "sign", fav(uid, "thread", hid) != null));
        }
        return data;
    }

    /** A diary's pictures in time order (its own, then its entries'), up to the given time. */
    private List<JsonObject> shots(JsonObject d, long until) {
        List<JsonObject> out = new ArrayList<>();
        if (!s(d, "pic").isEmpty()) {
            out.add(o("pic", s(d, "pic"), "ctime", s(d, "ctime")));
        }
        for (JsonObject e : page(mine(entries, null, "did", s(d, "did")), "ctime", "", "100000", false)) {
            if (!s(e, "pic").isEmpty() && num(s(e, "ctime")) <= until) {
                out.add(o("pic", s(e, "pic"), "ctime", s(e, "ctime")));
            }
        }
        return out;
    }

    private String upload(Map<String, String> p, Map<String, byte[]> files) {
        return files.isEmpty() ? v(p, "pic") : save(files.values().iterator().next());
    }

    private String save(byte[] bytes) {
        boolean png = bytes.length > 4 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
        String name = "upload_" + (++uploads) + (png ? ".png" : ".jpg");
        pics.put(name, bytes);
        return name;
    }

    private static byte[] qr(String text) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.MARGIN, 2);
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240, hints);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++) {
                for (int y = 0; y < m.getHeight(); y++) {
                    img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private long score(String uid) {
        long sum = 0;
        for (JsonObject sc : mine(scores, uid)) {
            sum += (s(sc, "type").equals("in") ? 1 : -1) * num(s(sc, "score"));
        }
        return sum;
    }

    private void addScore(String uid, String type, String desc, String score, String pic) {
        scores.add(o("uid", uid, "type", type, "desc", desc, "score", score, "pic", pic, "stime", tick()));
    }

    private String session(String uid) {
        String key = UUID.randomUUID().toString().replace("-", "");
        sessions.put(key, uid);
        return key;
    }

    private boolean isPlace(String word) {
        JsonObject areas = cat.getAsJsonObject("areas");
        for (String prov : areas.keySet()) {
            JsonObject cities = areas.getAsJsonObject(prov);
            if (prov.equals(word) || cities.has(word)) {
                return true;
            }
            for (String city : cities.keySet()) {
                if (cities.getAsJsonArray(city).contains(new JsonPrimitive(word))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A time in seconds, later than every one handed out before, so that each record has its own cursor value. */
    private String tick() {
        lastTime = Math.max(System.currentTimeMillis() / 1000, lastTime + 1);
        return String.valueOf(lastTime);
    }

    /** One page of a list ordered by a time key: the items past the cursor ("" = from the start), at most limit. */
    private static List<JsonObject> page(List<JsonObject> items, String key, String cursor, String limit, boolean newestFirst) {
        List<JsonObject> sorted = new ArrayList<>(items);
        Comparator<JsonObject> order = Comparator.comparingLong(x -> num(s(x, key)));
        sorted.sort(newestFirst ? order.reversed() : order);
        long max = num(limit) > 0 ? num(limit) : 10, from = num(cursor);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : sorted) {
            long t = num(s(x, key));
            if (out.size() < max && (cursor.isEmpty() || (newestFirst ? t < from : t > from))) {
                out.add(x);
            }
        }
        return out;
    }

    private static List<JsonObject> newest(List<JsonObject> items, String key) {
        List<JsonObject> sorted = page(items, key, "", "100000", false);
        Collections.reverse(sorted);
        return sorted;
    }

    private static List<JsonObject> mine(List<JsonObject> items, String uid) {
        return mine(items, uid, null, null);
    }

    /** The items of a user (uid null: of anyone) whose key has the value (key null: any). */
    private static List<JsonObject> mine(List<JsonObject> items, String uid, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : items) {
            if ((uid == null || s(x, "uid").equals(uid)) && (key == null || s(x, key).equals(value))) {
                out.add(x);
            }
        }
        return out;
    }

    private List<JsonObject> list(String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : cat.getAsJsonArray(name)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static JsonObject find(List<JsonObject> items, String key, String value) {
        for (JsonObject x : items) {
            if (s(x, key).equals(value)) {
                return x;
            }
        }
        return null;
    }

    private static String nextId(List<JsonObject> items, String key) {
        long max = 0;
        for (JsonObject x : items) {
            max = Math.max(max, num(s(x, key)));
        }
        return String.valueOf(max + 1);
    }

    private static JsonObject pick(JsonObject src, String... keys) {
        JsonObject out = new JsonObject();
        for (String k : keys) {
            out.add(k, src != null && src.has(k) ? src.get(k) : new JsonPrimitive(""));
        }
        return out;
    }

    private static JsonArray picks(List<JsonObject> items, String... keys) {
        JsonArray out = new JsonArray();
        for (JsonObject x : items) {
            out.add(pick(x, keys));
        }
        return out;
    }

    private static JsonArray names(Iterable<String> names) {
        JsonArray out = new JsonArray();
        for (String n : names) {
            out.add(n);
        }
        return out;
    }

    private static JsonObject o(Object... kv) {
        JsonObject out = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            out.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(String.valueOf(v)));
        }
        return out;
    }

    private static JsonObject ok(String desc, JsonElement data) {
        JsonObject out = o("code", "200", "desc", desc);
        if (data != null) {
            out.add("data", data);
        }
        return out;
    }

    private static JsonObject fail(String code, String desc) {
        return o("code", code, "desc", desc);
    }

    private static String s(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : "";
    }

    private static String v(Map<String, String> p, String key) {
        return p.containsKey(key) ? p.get(key).trim() : "";
    }

    private static String first(JsonArray a) {
        return a == null || a.size() == 0 ? "" : a.get(0).getAsString();
    }

    private static long num(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
    }
}
