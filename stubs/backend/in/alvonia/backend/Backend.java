// Stand-in for the app's backend: a small HTTP server on 127.0.0.1 that keeps its data in memory,
// seeded from seed.json, and answers the paths the app calls (the host is ignored).
package in.alvonia.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * Start with Backend.start(port) (0 = any free port), point the app's server setting at url(),
 * and stop() when done. Each area of the app registers its paths: Accounts, Catalog, Orders, Billing.
 */
public class Backend {

    interface Route {
        Object handle(Request r) throws Exception;
    }

    /** A reply with a non-2xx status and a plain-text body. */
    static class Fail extends RuntimeException {
        final int status;

        Fail(int status, String text) {
            super(text);
            this.status = status;
        }
    }

    static final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
    static final long DAY = 24L * 60 * 60 * 1000;

    /** The data in memory; tests read what the app stored and seed more. */
    public final JsonObject data;
    final Map<String, String> otps = new HashMap<String, String>();
    final Random random = new Random();
    int sequence = 10000;
    private final List<Object[]> routes = new ArrayList<Object[]>();
    private final HttpServer server;

    private Backend(int port) throws IOException {
        data = JsonParser.parseString(Seed()).getAsJsonObject();
        long now = System.currentTimeMillis();
        int contraId = 0;
        for (String name : new String[]{"Invoices", "Orders", "Payments", "Notifications"})
            for (JsonObject o : list(name))
                o.addProperty("Date", iso(new Date(now - (long) (d(o, "DaysAgo") * DAY))));
        for (JsonObject invoice : list("Invoices"))
            for (JsonElement line : invoice.getAsJsonArray("Lines"))
                line.getAsJsonObject().addProperty("ContraId", ++contraId);
        for (JsonObject order : list("Orders")) {
            if (!s(order, "Status").equals("Pending"))
                order.addProperty("TakenOn", iso(new Date(date(s(order, "Date")).getTime() + 3600000)));
            for (JsonElement line : order.getAsJsonArray("Lines"))
                line.getAsJsonObject().addProperty("Id", ++sequence);
        }
        new Accounts(this);
        new Catalog(this);
        new Orders(this);
        new Billing(this);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::Serve);
        server.start();
    }

    public static Backend start(int port) throws IOException {
        return new Backend(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The value for the app's server setting, e.g. http://127.0.0.1:41234 */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    private static String Seed() throws IOException {
        InputStream stream = Backend.class.getResourceAsStream("seed.json");
        byte[] bytes = stream != null ? stream.readAllBytes()
                : Files.readAllBytes(Paths.get("stubs/backend/in/alvonia/backend/seed.json"));
        return new String(bytes, StandardCharsets.UTF_8);
    }

    void on(String pattern, Route route) {
        routes.add(new Object[]{pattern.split("/"), route});
    }

    private void Serve(HttpExchange exchange) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        String text;
        try {
            Request request = new Request(exchange);
            Object reply;
            synchronized (this) {
                reply = Dispatch(request);
            }
            if (reply == null) {
                text = "";
            } else if (reply instanceof String) {
                text = (String) reply;
                type = "text/plain; charset=utf-8";
            } else {
                text = gson.toJson(reply);
            }
        } catch (Fail fail) {
            status = fail.status;
            text = fail.getMessage();
            type = "text/plain; charset=utf-8";
        } catch (Exception e) {
            status = 500;
            text = String.valueOf(e);
            type = "text/plain; charset=utf-8";
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private Object Dispatch(Request r) throws Exception {
        for (Object[] route : routes) {
            String[] pattern = (String[]) route[0];
            boolean match = pattern.length == r.segments.size();
            for (int i = 0; match && i < pattern.length; i++)
                match = pattern[i].equals("*") || pattern[i].equalsIgnoreCase(r.segments.get(i));
            if (match)
                return ((Route) route[1]).handle(r);
        }
        throw new Fail(404, "No such path: /" + String.join("/", r.segments));
    }

    /** One request: path segments (host ignored, empty segments dropped), query and form params (names in any case), body. */
    static class Request {
        final List<String> segments = new ArrayList<String>();
        final Map<String, String> params = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        final byte[] body;

        Request(HttpExchange exchange) throws IOException {
            String raw = exchange.getRequestURI().toString();
            int query = raw.indexOf('?');
            for (String segment : (query < 0 ? raw : raw.substring(0, query)).split("/"))
                if (!segment.isEmpty())
                    segments.add(URLDecoder.decode(segment.replace("+", "%2B"), "UTF-8"));
            if (query >= 0)
                Parse(raw.substring(query + 1));
            body = exchange.getRequestBody().readAllBytes();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded"))
                Parse(new String(body, StandardCharsets.UTF_8));
        }

        private void Parse(String text) throws IOException {
            for (String pair : text.split("&")) {
                if (pair.isEmpty())
                    continue;
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        String p(String name) {
            String value = params.get(name);
            return value == null ? "" : value.trim();
        }

        int n(String name, int otherwise) {
            try {
                return Integer.parseInt(p(name));
            } catch (NumberFormatException e) {
                return otherwise;
            }
        }

        /** The body as JSON; an empty list when there is none. */
        JsonArray list() {
            JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            return json.isJsonArray() ? json.getAsJsonArray() : new JsonArray();
        }
    }

    // ---- data ----

    List<JsonObject> list(String name) {
        List<JsonObject> items = new ArrayList<JsonObject>();
        if (data.has(name))
            for (JsonElement e : data.getAsJsonArray(name))
                items.add(e.getAsJsonObject());
        return items;
    }

    JsonObject find(String list, String key, String value) {
        for (JsonObject o : list(list))
            if (s(o, key).equalsIgnoreCase(value))
                return o;
        return null;
    }

    JsonObject user(String username) {
        return username.isEmpty() ? null : find("Users", "Username", username);
    }

    /** The user whose UserName/Username and Password match, or null. Password is the hash the app keeps, or the device id. */
    JsonObject check(Request r) {
        JsonObject user = user(r.p("UserName"));
        String password = r.p("Password");
        boolean ok = user != null && !password.isEmpty()
                && (password.equals(s(user, "Password")) || password.equals(s(user, "DeviceId")));
        return ok ? user : null;
    }

    JsonObject login(Request r) {
        JsonObject user = check(r);
        if (user == null)
            throw new Fail(401, "User is not Found");
        return user;
    }

    boolean blocked(String deviceId) {
        for (JsonElement e : data.getAsJsonArray("BlockedDevices"))
            if (e.getAsString().equals(deviceId))
                return true;
        return false;
    }

    /** A distributor by its code (SupplierId), its number (Id) or its name. */
    JsonObject distributor(String key) {
        for (JsonObject d : list("Distributors"))
            if (s(d, "SupplierId").equalsIgnoreCase(key) || s(d, "Id").equals(key) || s(d, "Name").equalsIgnoreCase(key))
                return d;
        return null;
    }

    List<JsonObject> distributorsOf(JsonObject user) {
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonElement code : user.getAsJsonArray("Distributors"))
            items.add(distributor(code.getAsString()));
        return items;
    }

    JsonObject product(String key) {
        for (JsonObject p : list("Products"))
            if (s(p, "Code").equalsIgnoreCase(key) || s(p, "Id").equals(key))
                return p;
        return null;
    }

    /** Stock lines of the given distributors: {distributor, product, closing}. */
    List<Object[]> stock(List<JsonObject> distributors) {
        List<Object[]> items = new ArrayList<Object[]>();
        for (JsonObject d : distributors)
            for (JsonElement e : d.getAsJsonArray("Stock")) {
                JsonObject line = e.getAsJsonObject();
                items.add(new Object[]{d, product(s(line, "ProductCode")), i(line, "Closing")});
            }
        return items;
    }

    String name(String list, Object id) {
        JsonObject o = find(list, "Id", String.valueOf(id));
        return o == null ? "" : s(o, "Name");
    }

    String city(JsonObject o) {
        return name("Cities", s(o, "CityId"));
    }

    /** {buy, free} of a scheme text such as "10+1"; {0, 0} when there is none. */
    static double[] scheme(JsonObject product) {
        String[] parts = s(product, "Scheme").split("\\+");
        try {
            return new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
        } catch (RuntimeException e) {
            return new double[]{0, 0};
        }
    }

    double net(JsonObject invoice) {
        double total = 0;
        for (JsonElement line : invoice.getAsJsonArray("Lines"))
            total += amount(line.getAsJsonObject());
        return round(total);
    }

    static double amount(JsonObject line) {
        return round(d(line, "Quantity") * d(line, "Rate") * (100 - d(line, "Discount")) / 100 * (100 + d(line, "VAT")) / 100);
    }

    double pending(JsonObject invoice) {
        double paid = 0;
        for (JsonObject payment : list("Payments"))
            if (s(payment, "InvoiceId").equals(s(invoice, "Id")))
                paid += d(payment, "Amount");
        return round(net(invoice) - paid);
    }

    double outstanding(JsonObject user, JsonObject distributor) {
        double total = 0;
        for (JsonObject invoice : list("Invoices"))
            if (s(invoice, "Retailer").equalsIgnoreCase(s(user, "Username")) && s(invoice, "SupplierId").equals(s(distributor, "SupplierId")))
                total += pending(invoice);
        return round(total);
    }

    String otp(String key) {
        String otp = String.valueOf(1000 + random.nextInt(9000));
        otps.put(key, otp);
        return otp;
    }

    // ---- JSON and text helpers ----

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static double d(JsonObject o, String key) {
        String text = s(o, key);
        return text.isEmpty() ? 0 : Double.parseDouble(text);
    }

    static int i(JsonObject o, String key) {
        return (int) d(o, key);
    }

    static boolean flag(JsonObject o, String key) {
        return s(o, key).equals("true");
    }

    static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < pairs.length; k += 2)
            o.add((String) pairs[k], pairs[k + 1] == null ? JsonNull.INSTANCE : gson.toJsonTree(pairs[k + 1]));
        return o;
    }

    /** The Start/Limit page of the items (Start is the number of rows already shown). */
    static JsonArray page(List<? extends JsonElement> items, int start, int limit) {
        JsonArray page = new JsonArray();
        for (int k = Math.max(start, 0); k < items.size() && page.size() < limit; k++)
            page.add(items.get(k));
        return page;
    }

    static JsonArray page(List<? extends JsonElement> items, Request r) {
        return page(items, r.n("Start", 0), r.n("Limit", Integer.MAX_VALUE));
    }

    /** True when the search text is empty or found in the text, ignoring case. */
    static boolean has(String text, String search) {
        return text.toLowerCase().contains(search.toLowerCase());
    }

    /** A filter such as "supplier~abc~start~0~limit~20" as a map. */
    static Map<String, String> filter(String text) {
        Map<String, String> filter = new HashMap<String, String>();
        String[] parts = text.split("~", -1);
        for (int k = 0; k + 1 < parts.length; k += 2)
            filter.put(parts[k].toLowerCase(), parts[k + 1]);
        return filter;
    }

    static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    static String iso(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(date);
    }

    static Date date(String iso) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(iso);
        } catch (Exception e) {
            return null;
        }
    }

    /** The date written in the pattern, or null. */
    static Date parse(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, java.util.Locale.ENGLISH).parse(text);
        } catch (Exception e) {
            return null;
        }
    }

    static String day(Date date) {
        return new SimpleDateFormat("yyyyMMdd").format(date);
    }

    /** Whether the day of the date lies within from..to (either may be null; the two may come in either order). */
    static boolean within(Date date, Date from, Date to) {
        if (from != null && to != null && from.after(to)) {
            Date swap = from;
            from = to;
            to = swap;
        }
        return (from == null || day(date).compareTo(day(from)) >= 0) && (to == null || day(date).compareTo(day(to)) <= 0);
    }
}
