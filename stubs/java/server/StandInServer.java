/* Stand-in for the app's back end (b/server.php, b/support/support.php), the Eways GetStatus SOAP service
   and the operator.xml download, on 127.0.0.1: port 80, and port 443 (https) for GetStatus.
   Not a sign-in or billing back end: every payment answers UNPAID unless a test calls markPaid/giveCredit. */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import org.json.JSONArray;
import org.json.JSONObject;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StandInServer {
    static class User { String id, mob, eml, pas, tkn; int credit, tcr, ccr; JSONArray hist = new JSONArray(); }
    static class Order { int tid, prc, cnt, chw; long id; String usr, mob, pid, bid, payid, uuid = UUID.randomUUID().toString(), time = now(); boolean paid; List<String> pins = new ArrayList<>(); }
    static class Ticket { int id, rcv, stt; String usr, ttl, lac = now(); JSONArray msgs = new JSONArray(); }
    /**
     * Users, orders and tickets exist only in these maps in this JVM, unlike a stored account
     * database, so each run starts with no users and no orders. Both servers share the maps, and
     * handle is synchronized on the class so that requests read and change them one at a time.
     */
    static final Map<String, User> users = new HashMap<>();
    static final Map<Integer, Order> orders = new LinkedHashMap<>();
    static final Map<Integer, Ticket> tickets = new LinkedHashMap<>();
    static final String[] OPERATORS = {"", "Irancell", "MCI", "Rightel", "Taliya"};
    static final Random rnd = new Random();
    static StandInServer running;
    final HttpServer http;
    final HttpsServer https;

    StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        for (String c : new String[]{"/b/server.php", "/b/support/support.php", "/app/operator.xml"}) {
            http.createContext(c, StandInServer::handle);
        }
        http.start();
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        https.createContext("/WebService/Request.asmx", StandInServer::handle);
        https.start();
    }

    /** A self-signed key for newcore.eways.ir, made once with the JDK's keytool; this JVM's https clients trust it. */
    static SSLContext tls() throws IOException {
        Path ks = Path.of("target", "standin-tls.p12");
        char[] pw = "standin".toCharArray();
        try {
            if (!Files.exists(ks)) {
                new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair", "-alias", "standin",
                        "-keyalg", "RSA", "-dname", "CN=newcore.eways.ir", "-ext", "SAN=dns:newcore.eways.ir", "-validity", "3650",
                        "-storetype", "PKCS12", "-keystore", ks.toString(), "-storepass", "standin", "-keypass", "standin")
                        .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
            }
            KeyStore k = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(ks)) {
                k.load(in, pw);
            }
            KeyManagerFactory km = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            km.init(k, pw);
            TrustManagerFactory tm = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tm.init(k);
            SSLContext c = SSLContext.getInstance("TLS");
            c.init(km.getKeyManagers(), tm.getTrustManagers(), null);
            HttpsURLConnection.setDefaultSSLSocketFactory(c.getSocketFactory());
            return c;
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        }
    }

    public static synchronized StandInServer start() throws IOException {
        if (running == null) {
            running = new StandInServer(80);
        }
        return running;
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
        running = null;
    }

    public static void main(String[] args) throws Exception {
        start();
        Thread.currentThread().join();
    }

    public static synchronized void markPaid(int tid) {
        pay(orders.get(tid));
    }

    public static synchronized void markPaid(int tid, String billId, String payId) {
        Order x = orders.get(tid);
        x.bid = billId;
        x.payid = payId;
        pay(x);
    }

    public static synchronized void giveCredit(String usrid, int rial) {
        User u = users.get(usrid);
        u.credit += rial;
        u.tcr += rial;
        addHistory(u, rial, 0, "Credit");
    }

    static void pay(Order x) {
        x.paid = true;
        for (int i = 0; x.chw == 1 && i < x.cnt; i++) {
            // Each pin is a random 16-digit string made up here, not one issued for a real charge.
            // Only type-1 orders get pins, one per card counted in cnt, and only when the order is
            // paid.
            x.pins.add(String.format("%08d%08d", rnd.nextInt(100000000), rnd.nextInt(100000000)));
        }
        if (x.chw == 3) {
            giveCredit(x.usr, x.prc * x.cnt);
        }
    }

    static void addHistory(User u, int crd, int dbt, String dsc) {
        u.hist.put(json("crd", crd, "dbt", dbt, "tim", now(), "dsc", dsc));
    }

    static JSONObject json(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                m.put((String) kv[i], kv[i + 1]);
            }
        }
        return new JSONObject(m);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static int operator(String pid) {
        int p = Integer.parseInt(pid);
        return p >= 0 && p <= 3 || p == 12 || p == 40 || p == 41 ? 1 : p >= 8 && p <= 13 || p >= 51 && p <= 55 ? 2
                : p >= 15 && p <= 18 || p == 20 ? 3 : p >= 4 && p <= 7 ? 4 : 0;
    }

    static String name(Order x) {
        return OPERATORS[operator(x.pid)] + " " + x.prc;
    }

    static User byMob(String mob) {
        for (User u : users.values()) {
            if (u.mob.equals(mob)) {
                return u;
            }
        }
        return null;
    }

    static synchronized void handle(HttpExchange x) throws IOException {
        String p = x.getRequestURI().getPath(), in = new String(x.getRequestBody().readAllBytes(), UTF_8), out;
        try {
            // The operator.xml reply is read from the project's own assets file rather than from a
            // copy kept on a server.
            out = p.endsWith(".php") ? backEnd(p.contains("support"), in) : p.startsWith("/WebService/") ? eways(in)
                    : Files.readString(Path.of("src/main/assets/operator.xml"));
        } catch (Exception e) {
            throw new IOException(e);
        }
        byte[] b = out.getBytes(UTF_8);
        x.getResponseHeaders().set("Content-Type", p.endsWith(".php") ? "text/plain; charset=utf-8" : "text/xml; charset=utf-8");
        x.sendResponseHeaders(200, b.length);
        x.getResponseBody().write(b);
        x.close();
    }

    static String backEnd(boolean support, String in) throws Exception {
        Map<String, String> f = new HashMap<>();
        for (String kv : in.split("&")) {
            String[] a = kv.split("=", 2);
            f.put(URLDecoder.decode(a[0], UTF_8), a.length > 1 ? URLDecoder.decode(a[1], UTF_8) : "");
        }
        String tag = f.get("tag").toLowerCase(), uid = f.get("user");
        Object a = answer((support ? "s:" : "") + tag, users.get(uid), uid, new JSONObject(URLDecoder.decode(f.get("data"), UTF_8)));
        boolean err = a instanceof String;
        return URLEncoder.encode(json("error", err, "type", tag, "msg", err ? a : "ok", "data", err ? json() : a).toString(), UTF_8);
    }

    static Object answer(String k, User u, String uid, JSONObject d) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        Order x;
        Ticket t;
        switch (k) {
            case "signup":
                if (byMob(d.optString("mob")) != null || d.optString("pas").length() < 5) {
                    return "-3";
                }
                u = new User();
                u.id = "" + (users.size() + 201);
                u.mob = d.optString("mob");
                u.eml = d.optString("eml");
                u.pas = d.optString("pas");
                users.put(u.id, u);
                return json("usrid", u.id, "credit", u.credit);
            case "login":
                u = byMob(d.optString("mob"));
                boolean pw = d.has("pas");
                if (u == null || pw && !u.pas.equals(d.optString("pas"))) {
                    return "-10";
                }
                u.tkn = pw ? u.tkn : UUID.randomUUID().toString();
                return json("usrid", u.id, "mstr", u.pas, "mkt", "0", "eml", u.eml, "credit", u.credit, "newuser", !pw, "token", pw ? null : u.tkn);
            case "setpassword":
                u = users.get(d.optString("usr"));
                if (u == null || !d.optString("tkn").equals(u.tkn)) {
                    return "-3";
                }
                u.pas = d.optString("pas");
                u.tkn = null;
                return json();
            case "changeemail":
            case "changepassword":
                if (u == null || !u.pas.equals(d.optString("pas"))) {
                    return "-4";
                }
                u.eml = d.optString("eml");
                u.pas = d.optString("npas", u.pas);
                return json();
            case "getbanks":
            case "setstate":
                return json();
            case "userinfo":
                if (u == null) {
                    return "-10";
                }
                JSONObject r = json("credit", u.credit, "tcr", u.tcr, "ccr", u.ccr, "phn", u.mob, "eml", u.eml);
                for (String z : "icr pam aam prm ppn pau ppf paf pst pbl pbz".split(" ")) {
                    r.put(z, 0);
                }
                return r;
            case "creditbalance":
                return u == null ? json("credit", 0, "tcr", 0, "ccr", 0) : json("credit", u.credit, "tcr", u.tcr, "ccr", u.ccr);
            case "purchase":
                int bnk = d.optInt("bnk"), sum = d.optInt("prc") * d.optInt("cnt");
                if (bnk == 0 && u == null) {
                    return "-10";
                }
                if (bnk == 0 && !u.pas.equals(d.optString("pas"))) {
                    return "-4";
                }
                if (bnk == 0 && u.credit < sum) {
                    return "-11";
                }
                // A bill whose gateway payment a test marked paid is answered paid when it is bought again.
                for (Order y : orders.values()) {
                    if (y.usr.equals(uid) && y.id == d.optLong("_id") && y.chw == 4 && y.paid) {
                        return json("_id", y.id, "tid", y.tid, "UUID", y.uuid, "sharj", json("prc", "" + y.prc, "name", "Bill", "msg", "Paid",
                                "pin", y.bid, "srl", y.payid, "paymentid", "" + y.id));
                    }
                }
                x = new Order();
                x.tid = orders.size() + 1;
                x.usr = uid;
                x.id = d.optLong("_id");
                x.mob = d.optString("mob");
                x.prc = d.optInt("prc");
                x.pid = d.optString("pid");
                x.cnt = d.optInt("cnt");
                x.chw = d.optInt("chw");
                orders.put(x.tid, x);
                if (bnk != 0) {
                    // The gateway URL uses the reserved example domain, so no bank page is ever
                    // reached. A bank order stays unpaid until a test calls markPaid with its tid.
                    return json("url", "http://www.service-host.example/b/gateway.php", "tid", x.tid, "_id", x.id, "values", json("UUID", x.uuid));
                }
                u.credit -= sum;
                u.ccr += sum;
                addHistory(u, 0, sum, name(x));
                pay(x);
                for (String pin : x.pins) {
                    l.add(json("name", name(x), "pin", pin));
                }
                return json("_id", x.id, "tid", x.tid, "UUID", x.uuid, "credit", u.credit, "sharj", x.chw == 1 ? l : List.of(json("msg", "Top-up done")));
            case "purchasereport":
                for (Order y : orders.values()) {
                    if (y.usr.equals(uid) && y.chw < 3) {
                        l.add(json("opr", operator(y.pid), "cnt", y.cnt, "mob", y.mob, "stt", y.paid ? 1 : 0, "dsc", name(y), "amt", y.prc * y.cnt, "prc", y.prc,
                                "tid", y.tid, "dtm", y.time, "typ", operator(y.pid) == y.chw ? Integer.parseInt(y.pid) : y.chw == 1 ? 0 : 51));
                    }
                }
                return json("records", l);
            case "transactiondetails":
                x = orders.get(d.optInt("tid"));
                return x == null || !x.usr.equals(uid) ? "-3" : json("tid", x.tid, "UUID", x.uuid);
            case "billreport":
                for (Order y : orders.values()) {
                    if (y.usr.equals(uid) && y.chw == 4 && y.paid && y.bid != null) {
                        l.add(json("bid", y.bid, "pid", y.payid, "tid", y.tid, "time", y.time, "prc", y.prc));
                    }
                }
                return json("records", l);
            case "creditreport":
                return json("records", u == null ? l : u.hist);
            case "s:addticket":
                if (Integer.parseInt(uid) <= 200) {
                    return "-10";
                }
                t = new Ticket();
                t.id = tickets.size() + 1;
                t.usr = uid;
                t.ttl = d.optString("ttl");
                t.rcv = d.optInt("rcv");
                t.msgs.put(json("snd", Integer.parseInt(uid), "dtm", t.lac, "txt", d.optString("txt")));
                tickets.put(t.id, t);
                return json();
            case "s:gettopic":
                for (Ticket y : tickets.values()) {
                    if (y.usr.equals(uid)) {
                        l.add(json("id", y.id, "ttl", y.ttl, "stt", y.stt, "rcv", y.rcv, "lac", y.lac));
                    }
                }
                return json("records", l);
            case "s:getconversation":
            case "s:addresponse":
                t = tickets.get(d.optInt("pid"));
                if (t == null || !t.usr.equals(uid)) {
                    return "-3";
                }
                if (k.equals("s:addresponse")) {
                    t.lac = now();
                    t.msgs.put(json("snd", Integer.parseInt(uid), "dtm", t.lac, "txt", d.optString("txt")));
                    return json();
                }
                return json("records", t.msgs);
            default:
                return "-2";
        }
    }

    static String eways(String xml) {
        Order x = orders.get(Integer.parseInt(elementText(xml, "TransactionID")));
        StringBuilder b = new StringBuilder();
        if (x != null && x.paid && x.uuid.equals(elementText(xml, "RequestID"))) {
            for (String pin : x.chw == 1 ? x.pins : Collections.<String>singletonList(null)) {
                b.append(statusInfo(x, 0, "Paid", pin));
            }
        } else {
            b.append(statusInfo(x, 1, "Not paid", null));
        }
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<GetStatusResponse xmlns=\"http://NewCore.Eways.ir/Webservice/Request.asmx\"><GetStatusResult>" + b
                + "</GetStatusResult></GetStatusResponse></soap:Body></soap:Envelope>";
    }

    static String elementText(String xml, String n) {
        Matcher m = Pattern.compile("<(\\w+:)?" + n + "\\b[^>]*>([^<]*)<").matcher(xml);
        return m.find() ? m.group(2).trim() : "";
    }

    static String statusInfo(Order x, int st, String msg, String pin) {
        String s = "<StatusInfo>" + element("Status", st) + element("Message", msg) + element("Pin", pin) + element("Price", x == null ? 0 : x.prc) + element("PaymentID", 0);
        if (x != null) {
            s += element("ChargeType", name(x)) + element("ProductCode", x.pid) + element("Operator", operator(x.pid)) + element("Authority", x.uuid) + element("MobileNo", x.mob);
        }
        return s + "</StatusInfo>";
    }

    static String element(String n, Object v) {
        return v == null ? "" : "<" + n + ">" + v + "</" + n + ">";
    }
}
