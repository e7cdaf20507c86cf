// Backend stand-in: a small in-memory HTTP server answering the app's API calls (tests and local runs).
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

public class Backend {

    private static HttpServer server;
    private static int port;

    /** Starts the server once per JVM (0 = a free port); a later call returns the running port. */
    public static synchronized int start(int wanted) {
        if (server != null) return port;
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        try {
            Backend b = new Backend();
            running = b;
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", wanted), 0);
            server.createContext("/", ex -> b.serve(ex));
            server.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend"); t.setDaemon(true); return t; }));
            Thread starter = new Thread(server::start);   // the dispatcher inherits daemon, so a test JVM can end
            starter.setDaemon(true);
            starter.start();
            starter.join();
            port = server.getAddress().getPort();
            return port;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void main(String[] a) throws Exception {
        int p = start(a.length > 0 ? Integer.parseInt(a[0]) : 8080);
        System.out.println("Backend stand-in at http://127.0.0.1:" + p + "  (API base http://127.0.0.1:" + p + "/api/)");
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- store

    private final JSONObject seed;
    private final Map<String, List<JSONObject>> tables = new HashMap<>();
    /**
     * Entries are only ever added here, so a token stays valid until the JVM ends and the expiry
     * answer in handle comes only after a restart.
     */
    private final Map<String, String> tokens = new HashMap<>();     // token -> UserID
    private final Map<String, String> smsCodes = new HashMap<>();   // mobile -> code
    private final List<byte[]> images = new ArrayList<>();
    private int nextId = 1000;
    private String base = "http://127.0.0.1";                       // this request's own URL root

    Backend() throws Exception {
        try (InputStream in = Backend.class.getClassLoader().getResourceAsStream("seed.json")) {
            seed = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        for (Object o : seed.getJSONArray("gasStations")) {
            JSONObject g = row("gas", (JSONObject) o, "GasStationID");
            g.put("UserID", "");
        }
        for (Object o : seed.getJSONArray("repairShops")) row("repair", (JSONObject) o, "RepairShopID").put("UserID", "");
        for (Object o : seed.getJSONArray("users")) {
            JSONObject s = (JSONObject) o;
            JSONObject u = newUser(s.getString("UserName"), s.getString("UserPwd"), s.getString("UserMobile"),
                    s.getIntValue("UserType"), s.getDoubleValue("Longitude"), s.getDoubleValue("Latitude"));
            JSONObject tr = tab("truck").stream().filter(t -> t.getString("UserID").equals(u.getString("UserID"))).findFirst().orElse(null);
            if (tr != null && s.containsKey("truck")) tr.putAll(s.getJSONObject("truck"));
            if (s.containsKey("balance")) moneyLog(u, 1, "期初余额", s.getDoubleValue("balance"), "开户时的余额", false);
        }
    }

    private List<JSONObject> tab(String name) { return tables.computeIfAbsent(name, k -> new ArrayList<>()); }

    private static Backend running;

    /** A copy of a table's stored rows, for tests that check what the app sent. */
    public static List<JSONObject> rows(String table) { synchronized (running) { return new ArrayList<>(running.tab(table)); } }
    /** The last SMS code sent to the phone, as its owner reads it. */
    public static String smsSentTo(String mobile) { synchronized (running) { return running.smsCodes.get(mobile); } }

    private JSONObject row(String table, JSONObject values, String idField) {
        JSONObject r = values != null ? values : new JSONObject(true);   // the given object becomes the row
        String id = String.valueOf(nextId++);
        r.put(idField, id);
        if (!r.containsKey("AddDate")) r.put("AddDate", now());
        tab(table).add(r);
        return r;
    }

    private JSONObject find(String table, String field, String value) {
        if (value == null) return null;
        for (JSONObject r : tab(table)) if (value.equals(r.getString(field))) return r;
        return null;
    }

    private static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    // ---------------------------------------------------------------- HTTP

    private static final class Req {
        String path;                                               // lower case, no "api/" prefix
        final Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        String get(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
        boolean has(String k) { return !get(k).isEmpty(); }
        boolean set(String k) { String v = get(k); return !v.isEmpty() && !v.equals("0"); }   // a filter value
        int num(String k, int d) { try { return Integer.parseInt(get(k)); } catch (Exception e) { return d; } }
    }

    private void serve(HttpExchange ex) {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String raw = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            String path = raw.replaceFirst("^/", "");
            String host = ex.getRequestHeaders().getFirst("Host");
            byte[] out;
            String type = "application/json; charset=utf-8";
            if (path.toLowerCase().startsWith("img/")) {
                out = image(path.substring(4).replaceAll("\\.png$", ""));
                type = "image/png";
            } else if (path.toLowerCase().startsWith("apk/")) {
                // An APK download gets a short text body, not an Android package, so an installer
                // given this file cannot install it.
                out = ("stand-in apk " + path).getBytes(StandardCharsets.UTF_8);
                type = "application/vnd.android.package-archive";
            } else {
                Req q = new Req();
                q.path = path.toLowerCase().replaceFirst("^api/", "");
                parseForm(ex.getRequestURI().getRawQuery(), q.p);
                String ct = ex.getRequestHeaders().getFirst("Content-Type");
                if (ct != null && ct.toLowerCase().startsWith("multipart/")) parseMultipart(body, ct, q.p);
                else parseForm(new String(body, StandardCharsets.ISO_8859_1), q.p);
                Object r;
                synchronized (this) {
                    base = "http://" + (host != null ? host : "127.0.0.1:" + port);
                    r = handle(q);
                }
                out = JSON.toJSONString(r).getBytes(StandardCharsets.UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
        } catch (Throwable e) {
            e.printStackTrace();
            try {
                byte[] out = JSON.toJSONString(res(500, "服务器错误: " + e, "")).getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(200, out.length);
                ex.getResponseBody().write(out);
            } catch (Exception ignored) { }
        } finally {
            ex.close();
        }
    }

    /** Form/query decoding: %XX escapes and raw bytes both taken as UTF-8, '+' as space. */
    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = decode(i < 0 ? pair : pair.substring(0, i)), v = i < 0 ? "" : decode(pair.substring(i + 1));
            if (!k.isEmpty()) into.put(k, v);
        }
    }

    static String decode(String s) {
        java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '+') b.write(' ');
            else if (c == '%' && isHex(s, i + 1)) { b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16)); i += 2; }
            else if (c < 256) b.write(c);
            else b.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
        }
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    private static boolean isHex(String s, int i) {
        return i + 1 < s.length() && Character.digit(s.charAt(i), 16) >= 0 && Character.digit(s.charAt(i + 1), 16) >= 0;
    }

    static void parseMultipart(byte[] body, String ct, Map<String, String> into) {
        String boundary = "--" + ct.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!m.find()) continue;
            String v = part.substring(h + 4).replaceAll("\r\n$", "");
            into.put(m.group(1), new String(v.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------- answers

    private static JSONObject res(int state, String msg, Object data) {
        JSONObject r = new JSONObject(true);
        r.put("State", state);
        r.put("Message", msg == null ? "" : msg);
        r.put("Data", data);
        return r;
    }

    private static JSONObject ok(Object data) { return res(0, "操作成功", data); }
    private static JSONObject ok(String msg, Object data) { return res(0, msg, data); }
    private static JSONObject fail(String msg) { return res(1, msg, ""); }

    /** A page of rows: Message "<total pages>#<text>", Data the page (always an array). */
    private static JSONObject page(List<JSONObject> rows, Req q) {
        int size = Math.max(1, q.num("PageSize", 10)), pg = Math.max(1, q.num("Page", 1));
        int pages = (rows.size() + size - 1) / size;
        List<JSONObject> part = rows.subList(Math.min(rows.size(), (pg - 1) * size), Math.min(rows.size(), pg * size));
        return res(0, pages + "#共" + rows.size() + "条", new JSONArray(new ArrayList<>(part)));
    }

    /** A one-row array answer as the detail screens read it ("1#..." and Data [row]). */
    private static JSONObject one(JSONObject r) {
        return r == null ? res(1, "0#暂无数据", new JSONArray()) : res(0, "1#操作成功", new JSONArray(Collections.singletonList(r)));
    }

    private static List<JSONObject> newestFirst(List<JSONObject> rows) {
        List<JSONObject> l = new ArrayList<>(rows);
        Collections.reverse(l);
        return l;
    }

    // ---------------------------------------------------------------- dispatch

    private Object handle(Req q) {
        String p = q.path;
        // ApiClient calls carry a token once logged in; a stale one means "log in again".
        if (q.p.containsKey("token") && !tokens.containsKey(q.get("token"))) return res(200, "登录已过期，请重新登录", "");
        if ((p.startsWith("wallet/") || p.startsWith("mybank/")) && caller(q) == null) return res(200, "请先登录", "");
        if (p.equals("articleinfo.aspx")) return news(q);
        int slash = p.indexOf('/');
        if (slash < 0) return res(404, "未知接口: " + p, "");
        String fam = p.substring(0, slash), op = p.substring(slash + 1);
        switch (fam) {
            case "advertis": return ok(new JSONArray(absolute(seed.getJSONArray("startImages"), "ImgUrl")));
            case "apkurl": return versions(q);
            case "apixzqyb": return regions(q);
            case "apibrand": return brands(q, op);
            case "apimaccount": return account(q, op);
            case "apigasstationinfo": return gas(q, op);
            case "apitirelubricants": case "apifitting": case "apinewcar": case "apiinsurance":
                return registerCompany(q, fam);
            case "apigoodsinfo": return goods(q, op);
            case "apitruckinfo": return trucks(q, op);
            case "apicollection": return collections(q, op);
            case "apiorder": return orders(q, op);
            case "wallet": case "mybank": return wallet(q, p);
            case "apirepairshop": return repair(q, op);
            default:
                Fam f = FAMS.get(fam);
                if (f != null) return listing(f, q, op);
                return res(404, "未知接口: " + p, "");
        }
    }

    private JSONObject caller(Req q) {
        String uid = tokens.get(q.get("token"));
        return uid == null ? null : find("user", "UserID", uid);
    }

    // ---------------------------------------------------------------- reference data

    private Object versions(Req q) {
        List<JSONObject> l = new ArrayList<>();
        for (Object o : seed.getJSONArray("versions")) {
            JSONObject v = (JSONObject) o;
            if (!q.has("APPID") || q.get("APPID").equals(v.getString("APPID"))) l.add(v);
        }
        return ok(new JSONArray(absolute(new JSONArray(new ArrayList<>(l)), "ApkURL")));
    }

    /** Region codes by bm pattern: '_' any one character, '%' any run (as in SQL LIKE). */
    private Object regions(Req q) {
        String pat = q.has("bm") ? q.get("bm") : "%";
        StringBuilder rx = new StringBuilder();
        for (char c : pat.toCharArray()) rx.append(c == '_' ? "." : c == '%' ? ".*" : java.util.regex.Pattern.quote(String.valueOf(c)));
        JSONArray out = new JSONArray();
        for (Object o : seed.getJSONArray("regions")) if (((JSONObject) o).getString("bm").matches(rx.toString())) out.add(o);
        out.sort(Comparator.comparing(o -> ((JSONObject) o).getString("bm")));   // in code order, as a region table is read
        return ok("1#操作成功", out);
    }

    private String regionCode(String name) {
        for (Object o : seed.getJSONArray("regions")) if (((JSONObject) o).getString("mc").equals(name)) return ((JSONObject) o).getString("bm");
        return null;
    }

    /** An area filter (code or name) takes in every code beneath it: a province code its cities and counties. */
    private boolean areaMatch(String filter, String value) {
        if (value == null) return false;
        if (filter.equals(value)) return true;
        String code = filter.matches("\\d{6}") ? filter : regionCode(filter);
        if (code == null) return value.contains(filter);
        String prefix = code.endsWith("0000") ? code.substring(0, 2) : code.endsWith("00") ? code.substring(0, 4) : code;
        return value.matches("\\d{6}") && value.startsWith(prefix);
    }

    private Object brands(Req q, String op) {
        JSONArray out = new JSONArray();
        int type = q.num("Typeid", 0), source = q.num("sourceid", 0);
        for (Object o : seed.getJSONArray("brands")) {
            JSONObject b = (JSONObject) o;
            if (b.getIntValue("Typeid") != type) continue;
            if (op.equals("getbysourcetype") && source != 0 && !b.getJSONArray("sourceids").contains(source)) continue;
            JSONObject r = new JSONObject(true);
            r.put("BrandId", b.getString("BrandId"));
            r.put("BrandName", b.getString("BrandName"));
            r.put("BrandID", b.getString("BrandId"));
            out.add(r);
        }
        return ok("", out);   // no page count: the list screens would take it for their own (shared totalpage)
    }

    private String brandName(int type, String id) {
        for (Object o : seed.getJSONArray("brands")) {
            JSONObject b = (JSONObject) o;
            if (b.getIntValue("Typeid") == type && b.getString("BrandId").equals(id)) return b.getString("BrandName");
        }
        return "";
    }

    private Object news(Req q) {
        int size = 10, pg = Math.max(0, q.num("page", 0));
        List<JSONObject> l = new ArrayList<>();
        int i = 0;
        for (Object o : seed.getJSONArray("news")) {
            JSONObject n = (JSONObject) o;
            i++;
            if (q.has("tid") && !q.get("tid").equals(n.getString("tid"))) continue;
            JSONObject r = new JSONObject(true);
            r.put("id", String.valueOf(i));
            r.put("title", n.getString("title"));
            r.put("Daodu", n.getString("Daodu"));
            r.put("ImgUrl", base + n.getString("img"));
            l.add(r);
        }
        JSONObject r = new JSONObject(true);
        r.put("data", new JSONArray(new ArrayList<>(l.subList(Math.min(l.size(), pg * size), Math.min(l.size(), (pg + 1) * size)))));
        return r;
    }

    private JSONArray absolute(JSONArray rows, String field) {
        JSONArray out = new JSONArray();
        for (Object o : rows) {
            JSONObject r = new JSONObject(true);
            r.putAll((JSONObject) o);
            if (Objects.toString(r.getString(field), "").startsWith("/")) r.put(field, base + r.getString(field));
            out.add(r);
        }
        return out;
    }

    // ---------------------------------------------------------------- images

    /** Base64 image fields (line breaks allowed, several joined by ',') become URLs of this server. */
    private String img(String v) {
        // Decoded images live only in the images list, so their /img/ URLs stop working once the
        // JVM ends.
        if (v == null || v.length() < 100) return v;
        StringBuilder out = new StringBuilder();
        for (String one : v.split(",")) {
            byte[] b;
            try { b = Base64.getMimeDecoder().decode(one.trim()); } catch (IllegalArgumentException e) { return v; }
            if (b.length < 4) return v;
            images.add(b);
            if (out.length() > 0) out.append(',');
            out.append(base).append("/img/").append(images.size()).append(".png");
        }
        return out.toString();
    }

    private synchronized byte[] image(String name) throws Exception {
        if (name.matches("\\d+") && Integer.parseInt(name) >= 1 && Integer.parseInt(name) <= images.size())
            return images.get(Integer.parseInt(name) - 1);
        // Named seed pictures: a plain colored square.
        java.awt.image.BufferedImage bi = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int rgb = 0x406080 + (name.hashCode() & 0x3f3f3f);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) bi.setRGB(x, y, rgb);
        java.io.ByteArrayOutputStream o = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(bi, "png", o);
        return o.toByteArray();
    }

    /** Copies the request's fields into a row, first letter made upper case (userArea -> UserArea). */
    private JSONObject fromParams(Req q) {
        JSONObject r = new JSONObject(new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER));
        for (Map.Entry<String, String> e : q.p.entrySet()) {
            String k = e.getKey();
            if (k.equals("token") || k.equals("_t")) continue;
            r.put(Character.toUpperCase(k.charAt(0)) + k.substring(1), img(e.getValue()));
        }
        return r;
    }

    // ---------------------------------------------------------------- accounts

    private static final String[] USER_TEXT = {"UserMobile", "UserPhoto", "UserNickName", "UserSex", "UserAge", "UserAddress",
            "UserHome", "UserEmail", "UserJob", "UserSchool", "UserXueLi", "refund_rule", "clientId", "contact_phone", "CompanyName", "CompanyAddress"};

    private JSONObject newUser(String name, String pwd, String mobile, int type, double lng, double lat) {
        JSONObject u = new JSONObject(true);
        for (String f : USER_TEXT) u.put(f, "");
        u.put("UserName", name);
        u.put("UserPwd", pwd);
        u.put("UserMobile", mobile);
        u.put("contact_phone", mobile);
        u.put("UserType", type);
        u.put("money", 0.0);
        u.put("refund_fee", 0);
        u.put("Longitude", lng == 0 ? 104.0668 : lng);
        u.put("Latitude", lat == 0 ? 30.5728 : lat);
        u = row("user", u, "UserID");
        String uid = u.getString("UserID");
        JSONObject m = new JSONObject(true);
        m.put("UserID", uid);
        m.put("Title", "欢迎注册");
        m.put("Content", "欢迎使用本平台，" + name + "！");
        row("message", m, "MessageID");
        if (type == 1) {   // a driver gets the truck row that the truck profile screen edits
            JSONObject t = new JSONObject(true);
            t.put("UserID", uid);
            for (String f : TRUCK_TEXT) t.put(f, "");
            t.put("TruckState", "1");
            t.put("ComStarNum", "5");
            t.put("TruckType", 1);
            t.put("Cumulative", 0);
            t.put("ContactsTel", mobile);
            t.put("UserMobile", mobile);
            t.put("Longitude", u.getDouble("Longitude"));
            t.put("Latitude", u.getDouble("Latitude"));
            row("truck", t, "TruckID");
        }
        return u;
    }

    private JSONObject userOut(JSONObject u) {
        JSONObject r = new JSONObject(true);
        r.putAll(u);
        r.remove("UserPwd");
        r.put("money", (float) u.getDoubleValue("money"));
        return r;
    }

    private Object register(Req q, int type) {
        if (!q.has("UserName") || !q.has("UserPwd")) return fail("用户名或密码不能为空");
        if (!q.has("MobileCode") || !q.get("MobileCode").equals(smsCodes.get(q.get("UserMobile")))) return fail("验证码错误，请重新尝试或者重新获取");
        for (JSONObject u : tab("user"))
            if (u.getString("UserName").equals(q.get("UserName"))) return fail("该用户名已被注册");
        int t = q.has("UserType") ? q.num("UserType", type) : type;
        JSONObject u = newUser(q.get("UserName"), q.get("UserPwd"), q.get("UserMobile"), t,
                parseD(q.get("Longitude")), parseD(q.get("Latitude")));
        for (String f : new String[]{"CompanyName", "CompanyAddress", "BusinessLicensePhoto", "InsuranceCard", "NewCarAddress", "GasStationName", "GasStationAddress"})
            if (q.has(f)) u.put(f, img(q.get(f)));
        if (u.getString("CompanyName").isEmpty() && q.has("GasStationName")) u.put("CompanyName", q.get("GasStationName"));
        if (u.getString("CompanyAddress").isEmpty()) u.put("CompanyAddress", q.has("NewCarAddress") ? q.get("NewCarAddress") : q.get("GasStationAddress"));
        if (!q.get("ContactsTel").isEmpty()) u.put("contact_phone", q.get("ContactsTel"));
        return ok("注册成功", u.getString("UserID"));
    }

    private static double parseD(String s) { try { return Double.parseDouble(s); } catch (Exception e) { return 0; } }

    private Object registerCompany(Req q, String fam) {
        int type = fam.equals("apitirelubricants") ? 7 : fam.equals("apifitting") ? 6 : fam.equals("apinewcar") ? 5 : 8;
        return register(q, type);
    }

    private Object account(Req q, String op) {
        switch (op) {
            case "sendsmscode": {
                String code = String.valueOf(100000 + new Random().nextInt(900000));
                smsCodes.put(q.get("UserMobile"), code);
                System.out.println("(SMS to " + q.get("UserMobile") + ": " + code + ")");   // the text message a person would get
                return ok("验证码已发送", "");   // the code goes to the phone only; registration checks it
            }
            case "insertregster": return register(q, 2);
            case "getbylogin": {
                for (JSONObject u : tab("user")) {
                    if ((u.getString("UserName").equals(q.get("userName")) || (!q.get("userName").isEmpty() && u.getString("UserMobile").equals(q.get("userName"))))
                            && u.getString("UserPwd").equals(q.get("password"))) {
                        String token = UUID.randomUUID().toString().replace("-", "");
                        tokens.put(token, u.getString("UserID"));
                        if (q.has("clientId")) u.put("clientId", q.get("clientId"));
                        JSONObject d = userOut(u);
                        d.put("token", token);
                        return res(0, u.getString("UserID") + "#" + u.getIntValue("UserType") + "#" + u.getString("UserName") + "#登录成功", d);
                    }
                }
                return fail("用户名或密码错误");
            }
            case "getbyid": {
                JSONObject u = find("user", "UserID", q.get("UserID"));
                return u == null ? res(1, "用户不存在", new JSONArray()) : ok(new JSONArray(Collections.singletonList(userOut(u))));
            }
            case "user_info": {
                JSONObject u = find("user", "UserID", q.has("uid") ? q.get("uid") : q.get("UserID"));
                return u == null ? fail("用户不存在") : ok(userOut(u));
            }
            case "updatememberinfo": {
                JSONObject u = find("user", "UserID", q.get("userID"));
                if (u == null) return fail("用户不存在");
                for (String f : USER_TEXT)
                    if (q.p.containsKey(f) && !f.equals("CompanyName") && !f.equals("CompanyAddress")) u.put(f, f.equals("UserPhoto") ? img(q.get(f)) : q.get(f));
                return ok("修改成功", "");
            }
            case "changepassword": {
                JSONObject u = find("user", "UserID", q.get("userid"));
                JSONObject r = new JSONObject(true);
                String msg = u == null ? "用户不存在" : !u.getString("UserPwd").equals(q.get("oldUserPwd")) ? "原密码错误"
                        : q.get("newUserPwd").isEmpty() ? "新密码不能为空" : !q.get("newUserPwd").equals(q.get("confirmPassword")) ? "两次密码输入不一致" : null;
                if (msg == null) u.put("UserPwd", q.get("newUserPwd"));
                r.put("state", msg == null ? 0 : 1);
                r.put("message", msg == null ? "密码修改成功" : msg);
                return r;
            }
            case "changeusertypecount": {   // counts visits per user and screen ("Formfile")
                JSONObject u = find("user", "UserID", q.get("UserId"));
                if (u == null) return fail("");
                String key = "count_" + q.get("Formfile");
                u.put(key, u.getIntValue(key) + 1);
                return ok("您已访问" + u.getIntValue(key) + "次", u.getIntValue(key));
            }
            case "insertfeedback": {
                if (!q.has("Content")) return fail("内容不能为空");
                JSONObject f = new JSONObject(true);
                f.put("UserID", q.get("UserID"));
                f.put("Content", q.get("Content"));
                f.put("Type", q.has("Type") ? q.get("Type") : "1");
                row("feedback", f, "FeedbackID");
                return ok("2".equals(f.getString("Type")) ? "投诉已提交" : "反馈已提交", "");
            }
            case "getmessages": {
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject m : newestFirst(tab("message"))) if (m.getString("UserID").equals(q.get("UserID"))) l.add(m);
                return page(l, q);
            }
        }
        return res(404, "未知接口: " + q.path, "");
    }

    // ---------------------------------------------------------------- goods

    private static final String[] GOODS_TEXT = {"UserID", "GoodsType", "GoodsArea", "AddressStart", "AddressEnd", "ContactsName", "ContactsTel", "GoodsImgList", "GoodsDesc"};

    private JSONObject goodsOut(JSONObject g) {
        JSONObject r = new JSONObject(true);
        r.putAll(g);
        r.put("userID", g.getString("UserID"));
        JSONObject u = find("user", "UserID", g.getString("UserID"));
        r.put("Cumulative", u == null ? 0 : u.getIntValue("count_GoodSCount"));
        return r;
    }

    private Object goods(Req q, String op) {
        switch (op) {
            case "insertgoodsinfo": {
                if (find("user", "UserID", q.get("UserID")) == null) return fail("请先登录");
                JSONObject g = new JSONObject(true);
                JSONObject in = fromParams(q);
                for (String f : GOODS_TEXT) g.put(f, in.getString(f) == null ? "" : in.getString(f));
                g.put("GoodsState", "1");
                g.put("Longitude", parseD(q.get("Longitude")));
                g.put("Latitude", parseD(q.get("Latitude")));
                row("goods", g, "GoodsID");
                return ok("发布成功", g.getString("GoodsID"));
            }
            case "getpgelist": case "getpgesearchlist": {
                String type = op.equals("getpgelist") ? q.get("GoodsType") : q.get("type");
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject g : newestFirst(tab("goods"))) {
                    if (!type.isEmpty() && !type.equals("0") && !type.equals(g.getString("GoodsType"))) continue;
                    if (q.set("GoodsArea") && !areaMatch(q.get("GoodsArea"), g.getString("GoodsArea"))) continue;
                    if (q.set("UserID") && !q.get("UserID").equals(g.getString("UserID"))) continue;
                    l.add(goodsOut(g));
                }
                if (op.equals("getpgesearchlist")) {
                    double lng = parseD(q.get("Longitude")), lat = parseD(q.get("Latitude"));
                    if (lng != 0 || lat != 0) l.sort(Comparator.comparingDouble(g -> dist(g, lng, lat)));
                    if (!q.has("PageSize")) q.p.put("PageSize", "100");
                }
                return page(l, q);
            }
            case "getbyid": {
                JSONObject g = find("goods", "GoodsID", q.get("GoodsID"));
                return g == null ? res(1, "货源不存在", null) : ok(goodsOut(g));
            }
            case "deletegoodsinfo": {
                JSONObject g = find("goods", "GoodsID", q.get("GoodsID"));
                if (g == null) return fail("货源不存在");
                tab("goods").remove(g);
                return ok("删除成功", "");
            }
        }
        return res(404, "未知接口: " + q.path, "");
    }

    private static double dist(JSONObject r, double lng, double lat) {
        double a = r.getDoubleValue("Longitude") - lng, b = r.getDoubleValue("Latitude") - lat;
        return a * a + b * b;
    }

    // ---------------------------------------------------------------- trucks and bookmarks

    private static final String[] TRUCK_TEXT = {"TruckNumber", "TruckRunType", "TruckDesc", "TruckLogo", "TruckImg", "ContactsName", "ContactsTel",
            "UserMobile", "CompanyType", "CompanyName", "DrivePhoto", "TravelPhoto", "IDCardPhoto", "DriverlicensePhoto", "CargoPhoto",
            "CombusPhoto", "TradingPhoto", "GroupagreementPhoto", "TruckInsurance"};
    private static final String[] TRUCK_PHOTOS = {"DrivePhoto", "TravelPhoto", "IDCardPhoto", "DriverlicensePhoto", "CargoPhoto",
            "CombusPhoto", "TradingPhoto", "GroupagreementPhoto", "TruckInsurance"};

    private JSONObject truckOf(String uid) { return find("truck", "UserID", uid); }

    private Object trucks(Req q, String op) {
        switch (op) {
            case "getpgelist": {
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject t : tab("truck")) {
                    if ("2".equals(t.getString("TruckState"))) continue;   // busy trucks stay hidden
                    if (q.set("TruckType") && !q.get("TruckType").equals(t.getString("TruckType"))) continue;
                    l.add(t);
                }
                double lng = parseD(q.get("Longitude")), lat = parseD(q.get("Latitude"));
                if (lng != 0 || lat != 0) l.sort(Comparator.comparingDouble(t -> dist(t, lng, lat)));
                if (!q.has("PageSize")) q.p.put("PageSize", "100");
                return l.isEmpty() ? res(1, "暂无数据", new JSONArray()) : page(l, q);   // the screen reads a truck from every answer that succeeds
            }
            case "getbyid": {
                JSONObject t = find("truck", "TruckID", q.get("TruckID"));
                return t == null ? res(1, "车辆不存在", null) : ok("1#操作成功", t);   // TruckInfoResult reads a page count before "#"
            }
            case "getbyuserid": return ok("1#操作成功", truckOf(q.get("UserID")));   // no truck: Data absent
            case "getpgelistbyuserid": {
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject t : tab("truck")) {
                    if (!q.get("UserID").equals(t.getString("UserID"))) continue;
                    if (q.set("TruckRunType") && !Arrays.asList(t.getString("TruckRunType").split(",")).contains(q.get("TruckRunType"))) continue;
                    l.add(t);
                }
                return page(l, q);
            }
            case "uptruckinfo": {
                JSONObject u = find("user", "UserID", q.get("userID"));
                if (u == null) return fail("用户不存在");
                JSONObject t = q.has("truckID") ? find("truck", "TruckID", q.get("truckID")) : truckOf(q.get("userID"));
                if (t == null) {
                    t = new JSONObject(true);
                    t.put("UserID", u.getString("UserID"));
                    for (String f : TRUCK_TEXT) t.put(f, "");
                    t.put("TruckState", "1");
                    t.put("ComStarNum", "5");
                    t.put("Cumulative", 0);
                    t.put("Longitude", u.getDouble("Longitude"));
                    t.put("Latitude", u.getDouble("Latitude"));
                    t = row("truck", t, "TruckID");
                } else if (!t.getString("UserID").equals(u.getString("UserID"))) return fail("不能修改他人的车辆");
                JSONObject in = fromParams(q);
                for (String f : TRUCK_TEXT) {
                    if (!in.containsKey(f) || f.equals("TruckLogo") || f.equals("TruckImg") || f.equals("UserMobile")) continue;
                    if (Arrays.asList(TRUCK_PHOTOS).contains(f) && in.getString(f).isEmpty()) continue;   // "" = unchanged
                    t.put(f, in.getString(f));
                }
                t.put("TruckType", q.num("truckType", t.getIntValue("TruckType")));
                t.put("UserMobile", u.getString("UserMobile"));
                t.put("TruckLogo", u.getString("UserPhoto"));
                t.put("TruckImg", t.getString("DrivePhoto"));
                return ok("保存成功", t.getString("TruckID"));
            }
            case "changetruckstate": {   // the screen takes "State" as the new truck state
                JSONObject t = truckOf(q.get("userID"));
                JSONObject r = new JSONObject(true);
                if (t == null) { r.put("State", ""); r.put("message", "没有车辆信息"); return r; }
                t.put("TruckState", q.get("truckState"));
                r.put("State", t.getString("TruckState"));
                r.put("message", "状态已修改为");
                return r;
            }
            case "changetruckcumulativecredit": {
                JSONObject t = truckOf(q.get("UserId"));
                if (t == null) return fail("没有车辆信息");
                t.put("Cumulative", t.getIntValue("Cumulative") + 1);
                return ok(t.getIntValue("Cumulative"));
            }
        }
        return res(404, "未知接口: " + q.path, "");
    }

    private Object collections(Req q, String op) {
        switch (op) {
            case "insertcollection": {
                if (find("user", "UserID", q.get("UserID")) == null) return fail("请先登录");
                JSONObject t = find("truck", "TruckID", q.get("collectionBodyID"));
                if (t == null) return fail("车辆不存在");
                for (JSONObject c : tab("collection"))
                    if (c.getString("UserID").equals(q.get("UserID")) && c.getString("CollectionBodyId").equals(q.get("collectionBodyID"))) return fail("您已收藏过该车辆");
                JSONObject c = new JSONObject(true);
                c.put("UserID", q.get("UserID"));
                c.put("CollectionModules", q.has("collectionModules") ? q.get("collectionModules") : "1");
                c.put("CollectionBodyId", q.get("collectionBodyID"));
                if (q.has("addDate")) c.put("AddDate", q.get("addDate"));
                row("collection", c, "CollectionID");
                return ok("收藏成功", c.getString("CollectionID"));
            }
            case "getpgelist": {
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject c : newestFirst(tab("collection"))) {
                    if (!c.getString("UserID").equals(q.get("UserID"))) continue;
                    JSONObject t = find("truck", "TruckID", c.getString("CollectionBodyId"));
                    if (t == null) continue;
                    JSONObject owner = find("user", "UserID", t.getString("UserID"));
                    JSONObject r = new JSONObject(true);
                    r.putAll(c);
                    r.put("truckid", t.getString("TruckID"));
                    r.put("ContactsName", t.getString("ContactsName"));
                    r.put("ContactsTel", t.getString("ContactsTel"));
                    r.put("contactstell", t.getString("ContactsTel"));
                    r.put("UserName", owner == null ? "" : owner.getString("UserName"));
                    r.put("UserPhoto", owner == null ? "" : owner.getString("UserPhoto"));
                    r.put("Desc", t.getString("TruckDesc"));
                    r.put("truck_info", t);
                    l.add(r);
                }
                return page(l, q);
            }
            case "deletelistbyuid": {
                tab("collection").removeIf(c -> c.getString("UserID").equals(q.get("UserID")));
                return ok("已清空收藏", "");
            }
        }
        return res(404, "未知接口: " + q.path, "");
    }

    // ---------------------------------------------------------------- gas stations and repair shops

    private Object gas(Req q, String op) {
        switch (op) {
            case "insertgasstation": {
                JSONObject r = (JSONObject) register(q, 3);
                if (r.getIntValue("State") != 0) return r;
                JSONObject g = new JSONObject(true);
                g.put("UserID", r.getString("Data"));
                g.put("GasStationName", q.get("GasStationName"));
                g.put("GasStationAddress", q.get("GasStationAddress"));
                g.put("Promotions", "");
                g.put("PromotionsPrice", "0元");
                g.put("IsPromotions", "0");
                g.put("ComStarNum", "5");
                g.put("ContactsTel", q.get("ContactsTel"));
                JSONObject u = find("user", "UserID", r.getString("Data"));
                g.put("Longitude", u.getDouble("Longitude"));
                g.put("Latitude", u.getDouble("Latitude"));
                row("gas", g, "GasStationID");
                return r;
            }
            case "getpgelist": return page(tab("gas"), withSize(q, 100));
            case "getpromotionsbyuserid": {
                JSONObject g = find("gas", "UserID", q.get("UserID"));
                return g == null ? res(0, "0#暂无数据", new JSONArray()) : one(g);
            }
            case "upgasstationpromotions": {
                JSONObject g = find("gas", "UserID", q.get("userID"));
                if (g == null) return fail("没有找到您的加油站");
                g.put("Promotions", q.get("promotions"));
                g.put("PromotionsPrice", q.get("promotionsPrice"));
                g.put("IsPromotions", q.has("promotions") ? "1" : "0");
                return ok("促销信息已保存", "");
            }
        }
        return res(404, "未知接口: " + q.path, "");
    }

    private static Req withSize(Req q, int size) {
        if (!q.has("PageSize")) q.p.put("PageSize", String.valueOf(size));
        return q;
    }

    private JSONObject shopOf(String uid) {
        JSONObject s = find("repair", "UserID", uid);
        JSONObject u = find("user", "UserID", uid);
        if (s != null || u == null || uid.isEmpty()) return s;
        s = new JSONObject(true);
        s.put("UserID", uid);
        for (String f : new String[]{"RepairShopName", "RepairShopDesc", "RepairShopImg", "CompanyType", "RepairType"}) s.put(f, "");
        s.put("ComStarNum", "5");
        s.put("ContactsTel", u.getString("UserMobile"));
        s.put("CompanyName", u.getString("CompanyName"));
        s.put("Longitude", u.getDouble("Longitude"));
        s.put("Latitude", u.getDouble("Latitude"));
        return row("repair", s, "RepairShopID");
    }

    private Object repair(Req q, String op) {
        switch (op) {
            case "getpgelist": {
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject s : tab("repair")) {
                    if (s.getString("RepairShopName").isEmpty()) continue;   // a shop with no name is not published yet
                    if (q.set("RepairType") && !q.get("RepairType").equals(s.getString("RepairType"))) continue;
                    l.add(absolute(new JSONArray(Collections.singletonList(s)), "RepairShopImg").getJSONObject(0));
                }
                return page(l, withSize(q, 100));
            }
            case "getbyuserid": {
                JSONObject s = shopOf(q.get("UserID"));
                return s == null ? fail("用户不存在") : ok(s);
            }
            case "uprepairshop": {
                JSONObject s = shopOf(q.get("userID"));
                if (s == null) return fail("用户不存在");
                JSONObject in = fromParams(q);
                for (String f : new String[]{"RepairShopName", "RepairShopDesc", "ContactsTel", "RepairType", "RepairShopImg", "CompanyName", "CompanyType"})
                    if (in.containsKey(f)) s.put(f, in.getString(f));
                return ok("保存成功", s.getString("RepairShopID"));
            }
        }
        return res(404, "未知接口: " + q.path, "");
    }

    // ---------------------------------------------------------------- listings

    /** One listing family: its table, id, the fields every row carries, and its list filters. */
    private static final class Fam {
        final String table, id, delete; final String[] fields; final String[][] filters; final boolean objectDetail;
        Fam(String table, String id, String delete, boolean objectDetail, String[] fields, String[][] filters) {
            this.table = table; this.id = id; this.delete = delete; this.objectDetail = objectDetail; this.fields = fields; this.filters = filters;
        }
    }

    // filter: {request param, row fields (any may match), how: eq | area | wage (id of Typeid 4 or its name)}
    private static final Map<String, Fam> FAMS = new HashMap<>();
    static {
        FAMS.put("apiinsuranceinfo", new Fam("insurance", "InsuranceInfoID", "deleteinsuranceinfo", false,
                new String[]{"InsuranceName", "InsuranceCompanyID", "CompanyName", "InsuranceType", "Promotions", "Description", "ContactsName",
                        "ContactsTel", "CompanyAddress", "UserArea", "UserID"},
                new String[][]{{"UserArea", "UserArea", "area"}, {"InsuranceType", "InsuranceType", "eq"}, {"UserID", "UserID", "eq"}}));
        FAMS.put("apiusedcarinfo", new Fam("usedcar", "UsedCarInfoID", "deleteusedcarinfo", false,
                new String[]{"CarImgList", "CarType", "CarTypeName", "BrandID", "BrandOID", "BrandName", "CarName", "CarModels", "BeginYear", "Kilometer",
                        "Description", "ContactsName", "ContactsTel", "CompanyType", "CompanyName", "UserArea", "LookAddress", "CarPrice", "UserID"},
                new String[][]{{"BrandID", "BrandID", "eq"}, {"UserArea", "UserArea", "area"}, {"CarType", "CarType", "eq"}, {"UserID", "UserID", "eq"}}));
        FAMS.put("apinewcarinfo", new Fam("newcar", "NewCarInfoID", "deletenewcarinfo", false,
                new String[]{"CarImgList", "CarImg", "CarType", "BrandID", "BrandName", "CarName", "CarPrice", "Promotions", "Description", "ContactsName",
                        "ContactsTel", "UserArea", "UserID"},
                new String[][]{{"BrandID", "BrandID", "eq"}, {"UserArea", "UserArea", "area"}, {"CarType", "CarType", "eq"}, {"UserID", "UserID", "eq"}}));
        FAMS.put("apitirelubricantsinfo", new Fam("tyre", "TireLubricantsInfoID", "deletetirelubricantsinfo", false,
                new String[]{"ProImgList", "ProductName", "ProductModel", "ProductType", "BrandID", "BrandName", "Description", "ContactsName", "ContactsTel",
                        "Price", "UserArea", "UserID"},
                new String[][]{{"BrandID", "BrandID", "eq"}, {"UserArea", "UserArea", "area"}, {"ProductType", "ProductType", "eq"}, {"UserID", "UserID", "eq"}}));
        FAMS.put("apifittinginfo", new Fam("fitting", "FittingInfoID", "deletefittinginfo", true,
                new String[]{"FittingImg", "FittingName", "Description", "ContactsName", "ContactsTel", "Price", "BrandID", "BrandName", "CarType",
                        "UserArea", "UserID"},
                new String[][]{{"BrandID", "BrandID", "eq"}, {"UserArea", "UserArea", "area"}, {"CarType", "CarType", "eq"}, {"UserID", "UserID", "eq"}}));
        FAMS.put("apioffice", new Fam("office", "OfficeID", "deleteofficeinfo", false,
                new String[]{"OfficeName", "OfficeType", "OfficeTypeName", "OfficeDesc", "OfficePrice", "OfficeArea", "UserArea", "OfficeAddress",
                        "CompanyName", "ContactsName", "ContactsTel", "UserID"},
                new String[][]{{"OfficePrice", "OfficePrice", "wage"}, {"UserArea", "OfficeArea", "area"}, {"OfficeType", "OfficeType", "eq"}, {"UserID", "UserID", "eq"}}));
        FAMS.put("apiresume", new Fam("resume", "ResumeID", "deleteresumeinfo", false,
                new String[]{"ResumeName", "ResumeType", "ResumeTypename", "ResumeArea", "UserArea", "ResumeDesc", "HopeMoney", "OfficePrice", "Living",
                        "UserSex", "UserAge", "UserXueLi", "ContactsName", "ContactsTel", "UserID"},
                new String[][]{{"HopeMoney", "HopeMoney,OfficePrice", "wage"}, {"UserArea", "ResumeArea", "area"}, {"ResumeType", "ResumeType", "eq"}, {"UserID", "UserID", "eq"}}));
    }

    private Object listing(Fam f, Req q, String op) {
        if (op.startsWith("insert")) return publish(f, q);
        if (op.equals("getpgelist") || op.equals("getbyuserid")) {
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject r : newestFirst(tab(f.table))) if (matches(f, r, q)) l.add(shown(f, r));
            return page(l, q);
        }
        if (op.equals("getbyid")) {
            JSONObject r = shown(f, find(f.table, f.id, q.get(f.id)));
            if (f.objectDetail) return r == null ? res(1, "信息不存在", null) : ok(r);
            return one(r);
        }
        if (op.equals(f.delete)) {
            JSONObject r = find(f.table, f.id, q.get(f.id));
            if (r == null) return fail("信息不存在");
            tab(f.table).remove(r);
            return ok("删除成功", "");
        }
        return res(404, "未知接口: " + q.path, "");
    }

    /** A stored row as the screens show it: region and type names in place of their codes. */
    private JSONObject shown(Fam f, JSONObject stored) {
        if (stored == null) return null;
        JSONObject r = new JSONObject(true);
        r.putAll(stored);
        for (String k : new String[]{"UserArea", "OfficeArea", "ResumeArea"}) {
            for (Object o : seed.getJSONArray("regions"))
                if (((JSONObject) o).getString("bm").equals(r.getString(k))) r.put(k, ((JSONObject) o).getString("mc"));
        }
        if (f.table.equals("insurance")) r.put("InsuranceType", brandName(8, r.getString("InsuranceType")));
        if (f.table.equals("usedcar") || f.table.equals("newcar"))
            r.put("CarType", Objects.toString(seed.getJSONObject("carTypes").getString(r.getString("CarType")), ""));
        if (f.table.equals("office")) r.put("OfficeType", brandName(5, r.getString("OfficeType")));
        return r;
    }

    private boolean matches(Fam f, JSONObject r, Req q) {
        for (String[] fl : f.filters) {
            if (!q.set(fl[0])) continue;
            String want = q.get(fl[0]);
            boolean any = false;
            for (String field : fl[1].split(",")) {
                String v = r.getString(field);
                if (fl[2].equals("area")) any |= areaMatch(want, v);
                else if (fl[2].equals("wage")) any |= want.equals(v) || brandName(4, want).equals(v);
                else any |= want.equals(v);
            }
            if (!any) return false;
        }
        return true;
    }

    private Object publish(Fam f, Req q) {
        JSONObject in = fromParams(q);
        JSONObject u = find("user", "UserID", in.getString("UserID"));
        if (u == null) return fail("请先登录");
        JSONObject r = new JSONObject(true);
        for (String k : f.fields) r.put(k, in.getString(k) == null ? "" : in.getString(k));
        r.put("UserID", u.getString("UserID"));
        switch (f.table) {
            case "insurance":
                String insurer = brandName(7, r.getString("InsuranceCompanyID"));   // the insurer picked on publishing
                if (r.getString("CompanyName").isEmpty()) r.put("CompanyName", insurer.isEmpty() ? u.getString("CompanyName") : insurer);
                if (r.getString("CompanyAddress").isEmpty()) r.put("CompanyAddress", u.getString("CompanyAddress"));
                r.put("Price", parseD(in.getString("Price")));
                break;
            case "usedcar":
                r.put("BrandOID", r.getString("BrandID"));
                r.put("BrandName", brandName(1, r.getString("BrandID")));
                r.put("CarTypeName", Objects.toString(seed.getJSONObject("carTypes").getString(r.getString("CarType")), ""));
                if (r.getString("CompanyName").isEmpty()) r.put("CompanyName", u.getString("CompanyName"));
                if (r.getString("CompanyType").isEmpty()) r.put("CompanyType", u.getString("CompanyName").isEmpty() ? "个人" : "商家");
                break;
            case "newcar":
                r.put("BrandName", brandName(1, r.getString("BrandID")));
                break;
            case "tyre":
                r.put("Price", parseD(r.getString("Price").isEmpty() ? in.getString("ProPrice") : r.getString("Price")));   // numeric, as the screens parse it
                r.put("BrandName", brandName(3, r.getString("BrandID")));
                break;
            case "fitting":
                r.put("Price", parseD(r.getString("Price")));
                r.put("BrandName", brandName(2, r.getString("BrandID")));
                break;
            case "office":
                r.put("UserArea", r.getString("OfficeArea"));
                r.put("OfficeTypeName", brandName(5, r.getString("OfficeType")));
                if (r.getString("CompanyName").isEmpty()) r.put("CompanyName", u.getString("CompanyName"));
                break;
            case "resume":
                if (r.getString("ResumeType").isEmpty()) r.put("ResumeType", Objects.toString(in.getString("CarType"), ""));
                r.put("ResumeTypename", brandName(5, r.getString("ResumeType")));
                r.put("UserArea", r.getString("ResumeArea"));
                break;
        }
        r = row(f.table, r, f.id);
        if (f.table.equals("insurance")) r.put("InsuranceID", r.getString("InsuranceInfoID"));
        return ok("发布成功", r.getString(f.id));
    }

    // ---------------------------------------------------------------- orders

    private static final String[] STATUS = {"", "待确认", "已确认", "", "已发车", "已到达", "已收货", "已评价"};
    private static final String[] ORDER_TYPE = {"", "找货运单", "找车运单", "配件订单", "轮胎机油订单", "保险订单"};

    private JSONObject orderOut(JSONObject o) {
        JSONObject r = new JSONObject(true);
        r.putAll(o);
        int st = o.getIntValue("orderstatus"), ty = o.getIntValue("ordertype");
        r.put("orderstatus_str", st < STATUS.length ? STATUS[st] : "");
        r.put("order_type_str", ty < ORDER_TYPE.length ? ORDER_TYPE[ty] : "");
        JSONObject post = find("user", "UserID", o.getString("postuser_id")), acc = find("user", "UserID", o.getString("acceptuser_id"));
        r.put("postuser_name", post == null ? "" : post.getString("UserName"));
        r.put("postuser_UserMobile", post == null ? "" : post.getString("UserMobile"));
        r.put("acceptuser_name", acc == null ? "" : acc.getString("UserName"));
        r.put("acceptuser_UserMobile", acc == null ? "" : acc.getString("UserMobile"));
        r.put("seller_name", acc == null ? "" : acc.getString("CompanyName").isEmpty() ? acc.getString("UserName") : acc.getString("CompanyName"));
        r.put("seller_phone", acc == null ? "" : acc.getString("contact_phone"));
        return r;
    }

    private String goodsImg(int type, String id) {
        JSONObject g = type == 1 ? find("goods", "GoodsID", id) : type == 2 ? find("truck", "TruckID", id)
                : type == 3 ? find("fitting", "FittingInfoID", id) : type == 4 ? find("tyre", "TireLubricantsInfoID", id) : null;
        if (g == null) return "";
        String s = type == 1 ? g.getString("GoodsImgList") : type == 2 ? g.getString("TruckImg") : type == 3 ? g.getString("FittingImg") : g.getString("ProImgList");
        return s == null ? "" : s.split(",")[0];
    }

    private Object orders(Req q, String op) {
        JSONObject o = find("order", "order_no", q.get("order_no"));
        switch (op) {
            case "addpayorder": {
                if (find("user", "UserID", q.get("postuser_id")) == null || find("user", "UserID", q.get("acceptuser_id")) == null)
                    return fail("下单用户不存在");
                o = new JSONObject(true);
                int type = q.num("ordertype", 1);
                o.put("order_no", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + nextId);
                o.put("ordertype", type);
                // a cash truck order is posted by the shipper himself: it starts confirmed, the truck owner can set off
                o.put("orderstatus", type == 2 && "1".equals(q.get("is_cash_pay")) ? 2 : 1);
                o.put("orderPaytype", "1".equals(q.get("is_cash_pay")) ? "1" : "0");
                o.put("price", q.has("price") ? q.get("price") : "0");
                for (String f : new String[]{"postuser_id", "acceptuser_id", "goodsid", "goodsdesc", "recv_name", "recv_phone", "recv_address"}) o.put(f, q.get(f));
                o.put("goodsimg", goodsImg(type, q.get("goodsid")));
                o.put("addtime", now());
                for (String f : new String[]{"pay_time", "complete_time", "comments", "commentstime", "stars", "remark", "Outbustime"}) o.put(f, "");
                o = row("order", o, "id");
                return ok("下单成功", o.getString("order_no"));
            }
            case "getpgelist": case "getpgelistbygoodsid": {
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject r : newestFirst(tab("order"))) {
                    if (q.set("ordertype") && r.getIntValue("ordertype") != q.num("ordertype", 0)) continue;
                    if (q.set("orderstatus") && r.getIntValue("orderstatus") != q.num("orderstatus", 0)) continue;
                    if (op.equals("getpgelistbygoodsid") && !r.getString("goodsid").equals(q.get("goodsid"))) continue;
                    if (op.equals("getpgelist") && !r.getString("postuser_id").equals(q.get("UserID")) && !r.getString("acceptuser_id").equals(q.get("UserID"))) continue;
                    l.add(orderOut(r));
                }
                return page(l, q);
            }
            case "getinfobyorder_no": case "getbyid":
                if (o == null && q.has("id")) o = find("order", "id", q.get("id"));
                return o == null ? res(1, "订单不存在", null) : ok(orderOut(o));
            case "deleteorderinfo":
                if (o == null) return fail("订单不存在");
                if (o.getIntValue("orderstatus") != 1) return fail("订单已在进行中，不能删除");
                tab("order").remove(o);
                return ok("删除成功", "");
            case "host_confirm_order":
                if (o == null) return fail("订单不存在");
                if (!"1".equals(o.getString("orderPaytype"))) return fail("非现金订单需先支付");
                return step(o, 1, 2, "订单已确认");
            case "send_out_car": return step(o, 2, 4, "已发车");
            case "driver_confirm_arrival": return step(o, 4, 5, "已确认到达");
            case "host_confirm_receive": {
                Object r = step(o, 5, 6, "已确认收货");
                if (((JSONObject) r).getIntValue("State") == 0) {
                    o.put("complete_time", now());
                    if ("1".equals(o.getString("orderPaytype"))) credit(o);
                }
                return r;
            }
            case "comment_order": {
                Object r = step(o, 6, 7, "评价成功");
                if (((JSONObject) r).getIntValue("State") == 0) {
                    o.put("comments", q.get("comments"));
                    o.put("stars", q.get("stars"));
                    o.put("commentstime", now());
                }
                return r;
            }
            case "updateorderstatus": {
                if (o == null) return fail("订单不存在");
                int want = q.num("orderstatus", 0), st = o.getIntValue("orderstatus");
                if (want != st) return res(1, "订单当前状态为" + STATUS[st] + "，不能改为该状态", new JSONArray());
                return ok(new JSONArray(Collections.singletonList(orderOut(o))));
            }
            case "payorder": {
                if (o == null) return fail("订单不存在");
                if (o.getIntValue("orderstatus") != 1) return fail("订单当前不需要支付");
                // The WeChat branch answers with the text "wx" plus the order number, not a prepay
                // order from a payment service, and the order's status is left as it was.
                if (q.num("pay_type", 0) == 2) return ok("请在微信中完成支付", "wx" + o.getString("order_no"));
                // Data holds only the order number and amount, with no signed payment string, and
                // no request here marks an order paid. A non-cash order therefore stays at status
                // 1, and host_confirm_order keeps refusing it.
                JSONObject d = new JSONObject(true);
                d.put("order_id", o.getString("order_no"));
                d.put("money", parseD(o.getString("price")));
                JSONObject r = new JSONObject(true);
                r.put("State", 0);
                r.put("Message", "请在支付宝中完成支付");
                r.put("data", d);
                return r;
            }
            case "when_call_truck_host": {
                JSONObject c = new JSONObject(true);
                c.put("phone", q.get("phone"));
                c.put("hostPhone", q.get("hostPhone"));
                row("call", c, "CallID");
                return ok("", "");
            }
        }
        return res(404, "未知接口: " + q.path, "");
    }

    /** Moves an order from one status to the next, or says why it can't. */
    private Object step(JSONObject o, int from, int to, String msg) {
        if (o == null) return fail("订单不存在");
        int st = o.getIntValue("orderstatus");
        if (st != from) return res(1, "订单当前状态为" + (st < STATUS.length ? STATUS[st] : st) + "，不能执行此操作", new JSONArray());
        o.put("orderstatus", to);
        if (to == 4) o.put("Outbustime", now());
        return ok(msg, new JSONArray(Collections.singletonList(orderOut(o))));
    }

    private void credit(JSONObject o) {
        JSONObject u = find("user", "UserID", o.getString("acceptuser_id"));
        double amount = parseD(o.getString("price"));
        if (u == null || amount <= 0) return;
        moneyLog(u, 1, "运单收入", amount, "订单" + o.getString("order_no"), false);
    }

    private void moneyLog(JSONObject u, int type, String desc, double amount, String detail, boolean out) {
        double bal = u.getDoubleValue("money") + (out ? -amount : amount);
        u.put("money", bal);
        JSONObject l = new JSONObject(true);
        l.put("UserID", u.getString("UserID"));
        l.put("type", type);
        l.put("description", desc);
        l.put("money", amount);
        l.put("detail", detail);
        l.put("add_time", String.valueOf(System.currentTimeMillis() / 1000));
        l.put("is_des", out);
        l.put("balance", bal);
        JSONObject r = row("moneylog", l, "id");
        r.remove("AddDate");
    }

    // ---------------------------------------------------------------- wallet and bank cards

    private Object wallet(Req q, String p) {
        JSONObject u = caller(q);
        String uid = u.getString("UserID");
        switch (p) {
            case "wallet/money_log": {
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject r : newestFirst(tab("moneylog"))) if (r.getString("UserID").equals(uid)) l.add(r);
                int pg = Math.max(1, q.num("page", 1)), size = 10;
                JSONObject d = new JSONObject(true);
                d.put("money", (float) u.getDoubleValue("money"));
                d.put("is_end_page", pg * size >= l.size() ? 1 : 0);
                d.put("list", new JSONArray(new ArrayList<>(l.subList(Math.min(l.size(), (pg - 1) * size), Math.min(l.size(), pg * size)))));
                return ok(d);
            }
            case "wallet/bank_list": return ok(seed.getJSONArray("banks"));
            case "mybank/index": {
                JSONArray cards = new JSONArray();
                for (JSONObject c : tab("card")) {
                    if (!c.getString("UserID").equals(uid)) continue;
                    JSONObject r = new JSONObject(true);
                    r.put("id", c.getString("id"));
                    r.put("bank_name", c.getString("bank_name"));
                    r.put("ico_url", base + "/img/bank" + c.getString("bank_id") + ".png");
                    r.put("holder", c.getString("holder"));
                    String no = c.getString("bank_no");
                    r.put("description", "尾号" + (no.length() > 4 ? no.substring(no.length() - 4) : no));
                    cards.add(r);
                }
                JSONObject r = new JSONObject(true);
                r.put("State", 0);
                r.put("Message", "");
                r.put("data", cards);
                return r;
            }
            case "mybank/add": {
                String bank = null;
                for (Object o : seed.getJSONArray("banks"))
                    if (((JSONObject) o).getString("id").equals(q.get("bank_id"))) bank = ((JSONObject) o).getString("name");
                if (bank == null) return fail("请选择银行");
                if (!q.has("bank_no") || !q.has("holder")) return fail("请填写卡号和持卡人");
                JSONObject c = new JSONObject(true);
                c.put("UserID", uid);
                c.put("bank_id", q.get("bank_id"));
                c.put("bank_name", bank);
                c.put("bank_no", q.get("bank_no"));
                c.put("holder", q.get("holder"));
                row("card", c, "id");
                return ok("添加成功", c.getString("id"));
            }
            case "mybank/del": {
                boolean gone = tab("card").removeIf(c -> c.getString("id").equals(q.get("id")) && c.getString("UserID").equals(uid));
                return gone ? ok("删除成功", "") : fail("银行卡不存在");
            }
            // Every parameter is ignored and no card changes, yet the answer still reports
            // success.
            case "mybank/edit": return ok("", "");
            case "wallet/withdraw_check": {
                double m = parseD(q.get("money")), bal = u.getDoubleValue("money");
                if (m <= 0) return fail("请输入正确的提现金额");
                if (m > bal) return res(2, "您的余额不足，当前最多可提现￥" + fmt(bal) + "，是否全部提现？", fmt(bal));
                return ok("", fmt(m));
            }
            case "wallet/withdraw": {
                double m = parseD(q.get("money"));
                if (!u.getString("UserPwd").equals(q.get("password"))) return fail("密码错误");
                if (m <= 0) return fail("请输入正确的提现金额");
                if (m > u.getDoubleValue("money")) return fail("余额不足");
                if (!q.has("bank_no") || !q.has("holder")) return fail("请填写银行卡信息");
                String no = q.get("bank_no");
                // A withdrawal only lowers the stored balance and writes a money-log row. No
                // transfer to the given card takes place.
                moneyLog(u, 2, "提现", m, "提现到尾号" + (no.length() > 4 ? no.substring(no.length() - 4) : no) + "的银行卡", true);
                return ok("提现申请已提交，请等待到账", "");
            }
        }
        return res(404, "未知接口: " + q.path, "");
    }

    private static String fmt(double d) { return String.format(Locale.ROOT, "%.2f", d); }
}
