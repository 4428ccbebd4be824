// Stand-in for the app's backend server (an outside program): the 18 methods of the app's ApiService as
// POST /<method> on 127.0.0.1, uploads served by GET /pic/<name>. State lives in <dataDir>/state.json;
// when that file is missing it is built from the seed file stubs/server/seed.json (relative to the
// working directory, else the class path resource "seed.json").
package server;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.*;
import java.util.function.BiConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers each request under one lock. A GET under /pic/ serves an upload or a generated flat PNG,
 * /postPic stores the multipart "pic" part, and any other path is taken as a method name whose
 * form-encoded body goes through call. A successful call is wrapped with resultCode "200", and the
 * whole State is then written back to state.json. A Fail carries its own code, and any other
 * RuntimeException gives "500", both still sent with HTTP status 200. Users, records, list entries
 * and upload names all draw ids from one counter. Totals, grades and rankings are recomputed from
 * all records on each request.
 */
public class BackendServer {
    static class User { String uid = "", tel = "", psw = "", token = "", nichen = "", gender = "", birthday = "", address = "", pic = "", uuid = "", sbname = "", dl = ""; }
    static class Rec { String uid; long t; LinkedHashMap<String, String> f = new LinkedHashMap<>(); }
    static class Entry { String id, uid = "", num = "", title = "", pic = ""; long t; }
    static class Pk { String uid, uuid, unum, uunum, state, quit; long t; }
    static class Code { String code, type; long t; }
    static class Agr { String title = "", html = ""; }
    static class State {
        int next = 1;
        List<User> users = new ArrayList<>();
        List<Rec> recs = new ArrayList<>();
        List<Entry> points = new ArrayList<>(), msgs = new ArrayList<>();
        List<Pk> pks = new ArrayList<>();
        Map<String, Code> codes = new HashMap<>();
        Map<String, Agr> agreements = new HashMap<>();
    }
    static class Agg { User u; long n, s, d, c, sdSum, sdCnt; }
    static class Fail extends RuntimeException { final String code; Fail(String code, String msg) { super(msg); this.code = code; } }

    static final String[] MODES = {"计数模式", "测速模式", "节拍模式", "自由练习模式"};
    static final String[] GRADES = {"玄铁鼓手", "青铜等级", "赤铜等级", "白银等级", "黄金等级", "铂金等级", "水晶等级", "翡翠等级", "钻石等级", "皇冠等级"};
    static final long DAY = 86400000L;
    final Gson gson = new Gson();
    final Random rnd = new Random();
    final File dataDir, stateFile, uploads;
    HttpServer http;
    State st;
    /** Where the text messages it sends go (phone number, text); the start hands them to the phone's inbox. */
    public BiConsumer<String, String> sms = (tel, text) -> {};

    BackendServer(File dataDir) {
        this.dataDir = dataDir;
        stateFile = new File(dataDir, "state.json");
        uploads = new File(dataDir, "uploads");
    }

    public static BackendServer start(int port, File dataDir) {
        try {
            BackendServer s = new BackendServer(dataDir);
            s.uploads.mkdirs();
            s.st = s.stateFile.exists() ? s.gson.fromJson(read(new FileInputStream(s.stateFile)), State.class) : s.seed();
            s.save();
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            s.http.createContext("/", s::handle);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() { http.stop(0); }

    public static void main(String[] a) {
        start(a.length > 0 ? Integer.parseInt(a[0]) : 18080, new File(a.length > 1 ? a[1] : "target/server-data"));
    }

    // ---- seed and persistence ----

    State seed() throws IOException {
        File f = new File("stubs/server/seed.json");
        InputStream in = f.exists() ? new FileInputStream(f) : BackendServer.class.getClassLoader().getResourceAsStream("seed.json");
        JsonObject seed = JsonParser.parseString(read(in)).getAsJsonObject();
        st = new State();
        long now = System.currentTimeMillis();
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("agreements").entrySet())
            st.agreements.put(e.getKey(), gson.fromJson(e.getValue(), Agr.class));
        for (JsonElement e : seed.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            entry(st.msgs, "", "", m.get("title").getAsString(), "g_msg.png", now - m.get("daysAgo").getAsLong() * DAY);
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = gson.fromJson(o, User.class);
            u.uid = id();
            st.users.add(u);
            for (JsonElement r : o.getAsJsonArray("records")) {
                Map<String, String> p = new HashMap<>();
                for (Map.Entry<String, JsonElement> kv : r.getAsJsonObject().entrySet()) p.put(kv.getKey(), kv.getValue().getAsString());
                String[] hm = p.remove("at").split(":");
                long day = LocalDate.now().minusDays(Long.parseLong(p.remove("daysAgo"))).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
                addRecord(u, p, Math.min(now, day + (Long.parseLong(hm[0]) * 60 + Long.parseLong(hm[1])) * 60000L));
            }
        }
        return st;
    }

    void save() throws IOException {
        dataDir.mkdirs();
        // written whole, then moved in place, so a reader never sees a half-written file
        File part = new File(dataDir, "state.json.part");
        Files.write(part.toPath(), gson.toJson(st).getBytes(StandardCharsets.UTF_8));
        Files.move(part.toPath(), stateFile.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    static String read(InputStream in) throws IOException {
        try (in) { return new String(in.readAllBytes(), StandardCharsets.UTF_8); }
    }

    // ---- HTTP ----

    synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host == null ? "127.0.0.1:" + http.getAddress().getPort() : host) + "/";
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/pic/")) {
                servePic(ex, path.substring(5));
                return;
            }
            String method = path.substring(1);
            byte[] body = ex.getRequestBody().readAllBytes();
            JsonObject env = new JsonObject();
            try {
                JsonObject data = "postPic".equals(method) ? postPic(ex, body, base) : call(method, form(new String(body, StandardCharsets.UTF_8)), base);
                if (!data.has("msg")) data.addProperty("msg", "");
                env.addProperty("resultCode", "200");
                env.addProperty("resultMessage", "成功");
                env.add("data", data);
                save();
            } catch (Fail f) {
                env.addProperty("resultCode", f.code);
                env.addProperty("resultMessage", f.getMessage());
                env.add("data", obj("msg", f.getMessage()));
            } catch (RuntimeException e) {
                env.addProperty("resultCode", "500");
                env.addProperty("resultMessage", "服务器错误：" + e);
                env.add("data", obj("msg", "服务器错误：" + e));
            }
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(env).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(b); }
    }

    static Map<String, String> form(String body) {
        Map<String, String> m = new HashMap<>();
        for (String kv : body.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    void servePic(HttpExchange ex, String name) throws IOException {
        File f = new File(uploads, name);
        if (!name.contains("/") && f.isFile()) {
            String type = Files.probeContentType(f.toPath());
            send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f.toPath()));
        } else if (name.startsWith("g_") && name.endsWith(".png")) {
            // generated avatar/badge: a flat square coloured from the name
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = img.getGraphics();
            g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.6f, 0.9f));
            g.fillRect(0, 0, 64, 64);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            send(ex, 200, "image/png", out.toByteArray());
        } else send(ex, 404, "text/plain", "not found".getBytes());
    }

    JsonObject postPic(HttpExchange ex, byte[] body, String base) throws IOException {
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int b = ct.indexOf("boundary=");
        String s = new String(body, StandardCharsets.ISO_8859_1);
        int i = s.indexOf("name=\"pic\"");
        if (b < 0 || i < 0) throw new Fail("400", "没有上传图片");
        String boundary = ct.substring(b + 9).replace("\"", "");
        int hs = s.indexOf("\r\n\r\n", i) + 4, he = s.indexOf("\r\n--" + boundary, hs);
        Matcher m = Pattern.compile("filename=\"([^\"]*)\"").matcher(s.substring(i, hs));
        String fn = m.find() ? new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : "pic.jpg";
        String name = id() + "_" + fn.replaceAll("[^A-Za-z0-9._-]", "_");
        Files.write(new File(uploads, name).toPath(), Arrays.copyOfRange(body, hs, he < 0 ? body.length : he));
        return obj("upload_pic", base + "pic/" + name);
    }

    // ---- the API ----

    JsonObject call(String method, Map<String, String> p, String base) {
        User u;
        switch (method) {
            case "toLogin": {
                u = byTel(p.get("tel"));
                if (u == null) throw new Fail("404", "该手机号未注册");
                if (!u.psw.equals(p.get("psw"))) throw new Fail("401", "密码错误");
                if (u.token.isEmpty()) u.token = UUID.randomUUID().toString().replace("-", "");
                return profile(u, base);
            }
            case "getVerifyCode": {
                String tel = need(p, "tel"), type = need(p, "type");
                if (!type.equals("0") && !type.equals("1")) throw new Fail("400", "验证码类型错误");
                if (type.equals("0") && byTel(tel) != null) throw new Fail("409", "该手机号已注册");
                if (type.equals("1") && byTel(tel) == null) throw new Fail("404", "该手机号未注册");
                Code c = new Code();
                c.code = String.format("%04d", rnd.nextInt(10000));
                c.type = type;
                c.t = System.currentTimeMillis();
                st.codes.put(tel, c);
                sms.accept(tel, "您的验证码是" + c.code + "，请勿告诉他人。");
                return obj("verifycode", c.code);
            }
            case "toRegister": {
                String tel = need(p, "tel"), psw = need(p, "psw");
                if (byTel(tel) != null) throw new Fail("409", "该手机号已注册");
                u = new User();
                u.uid = id();
                u.tel = tel;
                u.psw = psw;
                u.token = UUID.randomUUID().toString().replace("-", "");
                u.nichen = p.getOrDefault("nichen", p.getOrDefault("name", ""));
                u.gender = p.getOrDefault("gender", "");
                u.birthday = p.getOrDefault("birthday", "");
                u.address = p.getOrDefault("address", "");
                st.users.add(u);
                entry(st.msgs, u.uid, "", "注册成功，欢迎加入！", "g_msg.png", System.currentTimeMillis());
                return profile(u, base);
            }
            case "forgetPsw": {
                u = byTel(need(p, "tel"));
                if (u == null) throw new Fail("404", "该手机号未注册");
                u.psw = need(p, "psw");
                entry(st.msgs, u.uid, "", "您的登录密码已修改", "g_msg.png", System.currentTimeMillis());
                return new JsonObject();
            }
            case "getAgreement": {
                Agr a = st.agreements.get(p.get("id"));
                if (a == null) throw new Fail("404", "没有该页面");
                return obj("title", a.title, "content", URLEncoder.encode(a.html, StandardCharsets.UTF_8));
            }
            case "getIntegralList":
            case "getMsgList": {
                u = byUid(p.get("uid"));
                if (u == null) throw new Fail("401", "用户不存在");
                String uid = u.uid;
                boolean pts = method.equals("getIntegralList");
                List<Entry> l = new ArrayList<>();
                for (Entry e : pts ? st.points : st.msgs) if (e.uid.equals(uid) || (!pts && e.uid.isEmpty())) l.add(e);
                l.sort((x, y) -> Long.compare(y.t, x.t));
                JsonArray news = new JsonArray();
                for (Entry e : page(l, num(p.get("pageIndex")), num(p.get("num"), 20)))
                    news.add(pts ? obj("id", e.id, "num", e.num, "stamp", stamp(e.t), "title", e.title)
                            : obj("id", e.id, "pic", base + "pic/" + e.pic, "stamp", stamp(e.t), "title", e.title, "view", "0"));
                return obj("news", news);
            }
            case "getUserInfo":
                return profile(auth(p), base);
            case "setUserInfo": {
                u = auth(p);
                String v = p.getOrDefault("value", "");
                switch (need(p, "name")) {
                    case "nichen": u.nichen = v; break;
                    case "birthday": u.birthday = v; break;
                    case "gender": u.gender = v; break;
                    case "address": u.address = v; break;
                    case "pic": u.pic = v; break;
                    default: throw new Fail("400", "不能修改该资料");
                }
                return new JsonObject();
            }
            case "syncPracticeData": {
                u = auth(p);
                String code = need(p, "code");
                if (!"1234".contains(code) || code.length() != 1) throw new Fail("400", "练习模式错误");
                addRecord(u, p, System.currentTimeMillis());
                return new JsonObject();
            }
            case "practiceDetailData":
                u = auth(p);
                for (Rec r : st.recs) if (r.uid.equals(u.uid) && r.f.get("id").equals(p.get("id"))) return gson.toJsonTree(r.f).getAsJsonObject();
                throw new Fail("404", "没有该记录");
            case "addDevice":
                u = auth(p);
                u.sbname = p.getOrDefault("name", "");
                if (!p.getOrDefault("uuid", "").isEmpty()) u.uuid = p.get("uuid");
                return obj("uid", u.uid, "name", u.sbname, "mac", u.uuid);
            case "updatesb":
                u = auth(p);
                u.dl = p.getOrDefault("dl", "");
                return new JsonObject();
            case "getMyData":
                return myData(auth(p), p, base);
            case "getRankingList":
                return ranking(auth(p), p.getOrDefault("state", "jgnum"), num(p.get("pageIndex")), num(p.get("num"), 20), base);
            case "matchUser": {
                u = auth(p);
                List<User> others = new ArrayList<>(st.users);
                others.remove(u);
                if (others.isEmpty()) throw new Fail("404", "没有可匹配的对手");
                User o = others.get(rnd.nextInt(others.size()));
                return obj("id", o.uid, "nichen", o.nichen, "pic", pic(o, base), "address", o.address, "sex", o.gender);
            }
            case "syncPKData": {
                u = auth(p);
                Pk k = new Pk();
                k.uid = u.uid; k.uuid = p.getOrDefault("uuid", ""); k.unum = p.getOrDefault("unum", "0"); k.uunum = p.getOrDefault("uunum", "0");
                k.state = p.getOrDefault("state", "0"); k.quit = p.getOrDefault("quit", "0"); k.t = System.currentTimeMillis();
                st.pks.add(k);
                User o = byUid(k.uuid);
                String who = o == null ? "对手" : o.nichen;
                boolean win = k.state.equals("1");
                if (win) entry(st.points, u.uid, "10", "PK胜利", "", k.t);
                entry(st.msgs, u.uid, "", (win ? "PK战胜了" : "PK惜败于") + who + "（" + k.unum + ":" + k.uunum + "）", "g_msg.png", k.t);
                return new JsonObject();
            }
        }
        throw new Fail("404", "没有该接口：" + method);
    }

    User auth(Map<String, String> p) {
        User u = byUid(p.get("uid"));
        if (u == null || u.token.isEmpty() || !u.token.equals(p.get("token"))) throw new Fail("401", "登录已失效，请重新登录");
        return u;
    }

    void addRecord(User u, Map<String, String> p, long t) {
        int code = Integer.parseInt(p.get("code"));
        int before = grade(agg(u).d);
        long secs = secs(p.get("jgsc")), sd = num(p.get("jgsd"));
        Rec r = new Rec();
        r.uid = u.uid;
        r.t = t;
        String id = id();
        long jf = Math.min(10, 1 + secs / 60), lower = 0, others = 0;
        for (Rec o : st.recs) if (!o.uid.equals(u.uid)) { others++; if (num(o.f.get("jgsd")) < sd) lower++; }
        String[] kv = {"id", id, "sort", p.getOrDefault("sort", MODES[code - 1]), "code", String.valueOf(code), "jf", String.valueOf(jf),
                "defeat", others == 0 ? "100%" : lower * 100 / others + "%", "speedTimeInterval", p.getOrDefault("speedTimeInterval", ""),
                "speedArray", p.getOrDefault("speedArray", ""), "lxyq", p.getOrDefault("lxyq", ""), "jgzqx", "", "jgwdx", "",
                "tempo", code == 3 ? String.valueOf(Math.max(40, num(p.get("tempo"), 60))) : "60",
                "reat", code == 3 ? String.valueOf(num(p.get("reat"))) : "0",
                "rhythm", code == 3 ? String.valueOf(Math.min(6, Math.max(0, num(p.get("rhythm"))))) : "0",
                "jgnum", String.valueOf(num(p.get("jgnum"))), "stamp", stamp(t), "jgsc", String.valueOf(secs), "jgsd", String.valueOf(sd)};
        for (int i = 0; i < kv.length; i += 2) r.f.put(kv[i], kv[i + 1]);
        st.recs.add(r);
        entry(st.points, u.uid, String.valueOf(jf), r.f.get("sort") + "练习", "", t);
        int after = grade(agg(u).d);
        if (after > before) entry(st.msgs, u.uid, "", "恭喜您升级为" + GRADES[after], "g_vip" + after + ".png", t);
    }

    JsonObject myData(User u, Map<String, String> p, String base) {
        LocalDate today = LocalDate.now(), from = null, to = today;
        switch (p.getOrDefault("state", "1")) {
            case "1": from = today; break;
            case "2": from = to = today.minusDays(1); break;
            case "3": from = today.minusDays(6); break;
            case "4": from = today.minusDays(29); break;
            case "5":
                try {
                    String[] d = p.getOrDefault("rq", "").trim().split("[- ]");
                    from = to = LocalDate.of(Integer.parseInt(d[0]), Integer.parseInt(d[1]), Integer.parseInt(d[2]));
                } catch (RuntimeException e) { from = LocalDate.MAX; }
                break;
            default: to = LocalDate.MAX;
        }
        String sort = p.getOrDefault("sort", "");
        List<Rec> l = new ArrayList<>();
        Set<LocalDate> days = new HashSet<>();
        for (Rec r : st.recs) {
            if (!r.uid.equals(u.uid)) continue;
            LocalDate d = Instant.ofEpochMilli(r.t).atZone(ZoneId.systemDefault()).toLocalDate();
            days.add(d);
            if ((from == null || !d.isBefore(from)) && !d.isAfter(to) && (sort.isEmpty() || sort.equals(r.f.get("code")))) l.add(r);
        }
        l.sort((x, y) -> Long.compare(y.t, x.t));
        JsonArray order = new JsonArray();
        for (Rec r : page(l, num(p.get("pageIndex"), 1) - 1, num(p.get("num"), 20))) order.add(gson.toJsonTree(r.f));
        Agg a = agg(u);
        return obj("day", String.valueOf(days.size()), "hours", String.format("%.1f", a.s / 3600.0), "ljcs", String.valueOf(a.c),
                "ljsc", String.valueOf(a.s), "name", u.nichen, "order", order, "pic", pic(u, base),
                "pjsd", String.valueOf(a.sdCnt == 0 ? 0 : a.sdSum / a.sdCnt), "vipname", GRADES[grade(a.d)]);
    }

    List<Agg> ranked(String state) {
        List<Agg> l = new ArrayList<>();
        for (User o : st.users) { Agg a = agg(o); if (a.c > 0) l.add(a); }
        l.sort(Comparator.comparingLong((Agg a) -> -(state.equals("jgsc") ? a.s : state.equals("jgsd") ? a.d : a.n)).thenComparing(a -> a.u.uid));
        return l;
    }

    JsonObject ranking(User u, String state, int pageIndex, int num, String base) {
        List<Agg> l = ranked(state);
        JsonArray order = new JsonArray();
        for (Agg a : page(l, pageIndex, num)) order.add(row(a, String.valueOf(l.indexOf(a) + 1), base));
        int place = -1;
        for (int i = 0; i < l.size(); i++) if (l.get(i).u == u) place = i;
        return obj("order", order, "orderby", row(place < 0 ? agg(u) : l.get(place), place < 0 ? "未上榜" : "第" + (place + 1) + "名", base));
    }

    JsonObject row(Agg a, String phb, String base) {
        return obj("id", a.u.uid, "jgnum", String.valueOf(a.n), "jgsd", String.valueOf(a.d), "name", a.u.nichen, "phb", phb, "pic", pic(a.u, base), "jgsc", String.valueOf(a.s));
    }

    JsonObject profile(User u, String base) {
        Agg a = agg(u);
        long jf = 0, msgs = 0, todayHits = 0, todaySecs = 0;
        for (Rec r : st.recs)
            if (r.uid.equals(u.uid) && Instant.ofEpochMilli(r.t).atZone(ZoneId.systemDefault()).toLocalDate().equals(LocalDate.now())) {
                todayHits += num(r.f.get("jgnum"));
                todaySecs += num(r.f.get("jgsc"));
            }
        for (Entry e : st.points) if (e.uid.equals(u.uid)) jf += num(e.num);
        for (Entry e : st.msgs) if (e.uid.equals(u.uid) || e.uid.isEmpty()) msgs++;
        String phb = "暂无排名";
        if (a.c > 0) phb = "次数第" + place(u, "jgnum") + "名| 时长第" + place(u, "jgsc") + "名| 速度第" + place(u, "jgsd") + "名";
        int g = grade(a.d);
        return obj("tel", u.tel, "psw", "", "name", u.nichen, "vip", GRADES[g], "vippic", base + "pic/g_vip" + g + ".png", "phb", phb,
                "gender", u.gender, "birthday", u.birthday, "state", "", "address", u.address, "token", u.token, "uid", u.uid,
                "user_id", u.uid, "cs", todayHits, "jf", String.valueOf(jf), "nichen", u.nichen, "pic", pic(u, base), "sbname", u.sbname,
                "sc", todaySecs / 60, "uuid", u.uuid, "xh", todayHits * 2 / 100.0, "xxnum", String.valueOf(msgs));
    }

    int place(User u, String state) {
        List<Agg> l = ranked(state);
        for (int i = 0; i < l.size(); i++) if (l.get(i).u == u) return i + 1;
        return 0;
    }

    Agg agg(User u) {
        Agg a = new Agg();
        a.u = u;
        for (Rec r : st.recs) {
            if (!r.uid.equals(u.uid)) continue;
            long sd = num(r.f.get("jgsd"));
            a.c++;
            a.n += num(r.f.get("jgnum"));
            a.s += num(r.f.get("jgsc"));
            a.d = Math.max(a.d, sd);
            if (sd > 0) { a.sdSum += sd; a.sdCnt++; }
        }
        return a;
    }

    // ---- helpers ----

    static int grade(long bestSpeed) { return (int) Math.max(0, Math.min(9, bestSpeed / 100 - 3)); }

    String pic(User u, String base) { return u.pic.isEmpty() ? base + "pic/g_u" + u.uid + ".png" : u.pic; }

    User byTel(String tel) { for (User u : st.users) if (u.tel.equals(tel)) return u; return null; }

    User byUid(String uid) { for (User u : st.users) if (u.uid.equals(uid)) return u; return null; }

    String id() { return String.valueOf(st.next++); }

    void entry(List<Entry> list, String uid, String num, String title, String pic, long t) {
        Entry e = new Entry();
        e.id = id(); e.uid = uid; e.num = num; e.title = title; e.pic = pic; e.t = t;
        list.add(e);
    }

    static <T> List<T> page(List<T> l, int index, int num) {
        int from = Math.max(0, index) * Math.max(1, num);
        return from >= l.size() ? List.of() : l.subList(from, Math.min(l.size(), from + Math.max(1, num)));
    }

    static String need(Map<String, String> p, String k) {
        String v = p.getOrDefault(k, "").trim();
        if (v.isEmpty() || v.equals("null")) throw new Fail("400", "缺少参数：" + k);
        return v;
    }

    static int num(String s) { return num(s, 0); }

    static int num(String s, int def) {
        try { return (int) Double.parseDouble(s.trim()); } catch (RuntimeException e) { return def; }
    }

    /** seconds from "90", "01:30" or "00:01:30"; "null" and "" give 0 */
    static long secs(String s) {
        long t = 0;
        for (String part : String.valueOf(s).split(":")) t = t * 60 + num(part);
        return t;
    }

    static String stamp(long t) { return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t)); }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else o.addProperty((String) kv[i], String.valueOf(v));
        }
        return o;
    }
}
