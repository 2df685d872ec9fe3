/*
 * Builds a query string from name/value pairs, opens one HttpURLConnection per call, writes any
 * POST body, and turns the reply into an object or an Exception. Get and both PostParams overloads
 * all go through Send, so they share the URL building, the timeouts and the error handling. The
 * static flags and result strings are shared by every instance. Send sets the result strings but
 * never clears them, so a value left by an earlier call stays until it is overwritten.
 */
package in.alvonia.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;

/**
 * HTTP client of the server calls. The name/value params go in the query string; a POST body is
 * sent as is when it is a byte[], else as Gson JSON. A 2xx reply is parsed with Gson into the
 * requested type (an empty reply is null); any other reply throws an Exception whose message is
 * the server's error text, each line followed by "\n".
 */
public class JSONHttpClient {

    /** While set, a reply saying "User is not Found" sets validUser to "invaild". */
    public static boolean checkFlag;
    /**
     * Send only ever sets this to "invaild", on a failed or successful reply while checkFlag is
     * on.
     */
    public static String validUser;
    /** While set, each reply sets validUserProduct: "invaild" for "User is not Found", else the reply text. */
    public static boolean checkFlagProduct;
    public static String validUserProduct;
    /** While set, the error text of a failed call goes to apiResMsg. */
    public static boolean signupFlag;
    /**
     * Set from the error text, which ends in "\n" when the server sent any lines.
     */
    public static String apiResMsg;

    /**
     * One Gson instance serves every call, reading and writing dates in the pattern
     * yyyy-MM-dd'T'HH:mm:ss; a Gson instance can be shared across threads.
     */
    private static final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();

    Context context;

    public JSONHttpClient(Context context) {
        this.context = context;
    }

    /**
     * The entry points differ only in the method and the body. type is the Gson target, for
     * example a TypeToken's type when a List is wanted.
     */
    public <T> T Get(String url, List<? extends NameValuePair> params, Type type) throws Exception {
        return Send("GET", url, params, null, type);
    }

    /**
     * Without a body this still POSTs, and Send then writes an empty body.
     */
    public <T> T PostParams(String url, List<? extends NameValuePair> params, Type type) throws Exception {
        return Send("POST", url, params, null, type);
    }

    public <T> T PostParams(String url, List<? extends NameValuePair> params, Object body, Type type) throws Exception {
        return Send("POST", url, params, body, type);
    }

    private <T> T Send(String method, String url, List<? extends NameValuePair> params, Object body, Type type) throws Exception {
        // The pairs are form-encoded in UTF-8 and joined with "&". A pair with a null value is
        // sent as its bare name, so [(code, "A B"), (all, null)] gives "code=A+B&all".
        StringBuilder query = new StringBuilder();
        if (params != null) {
            for (NameValuePair param : params) {
                query.append(query.length() > 0 ? "&" : "").append(URLEncoder.encode(param.getName(), "UTF-8"));
                if (param.getValue() != null)
                    query.append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
        }
        // The query is added after Global.serverUrl has built the full address.
        url = Global.serverUrl(url);
        // The query is joined with "?" when the URL has none, with "&" after existing parameters,
        // and with nothing when the URL already ends in "?" or "&". For example, "orders?id=3"
        // plus "page=2" gives "orders?id=3&page=2".
        if (query.length() > 0)
            url += (url.contains("?") ? (url.endsWith("?") || url.endsWith("&") ? "" : "&") : "?") + query;

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Both timeouts are in milliseconds, so a stalled connect or read fails with an
            // exception after 100 seconds.
            connection.setConnectTimeout(100000);
            connection.setReadTimeout(100000);
            connection.setRequestMethod(method);
            if (method.equals("POST")) {
                // A POST always sends a body. It is empty with no Content-Type when body is null,
                // raw bytes marked octet-stream for a byte[], and the UTF-8 Gson JSON of any other
                // object.
                byte[] payload = new byte[0];
                if (body instanceof byte[]) {
                    payload = (byte[]) body;
                    connection.setRequestProperty("Content-Type", "application/octet-stream");
                } else if (body != null) {
                    payload = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                }
                connection.setDoOutput(true);
                // The exact length is given up front, including zero, so the connection streams
                // the payload instead of buffering it.
                connection.setFixedLengthStreamingMode(payload.length);
                OutputStream out = connection.getOutputStream();
                out.write(payload);
                out.close();
            }

            // getResponseCode sends the request and waits for the status. Anything outside 200 to
            // 299, such as 404 or 500, takes the error branch.
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                // getErrorStream can be null when the server sent no body, and ReadLines then
                // returns "", so the thrown message can be empty.
                String message = ReadLines(connection.getErrorStream());
                if (checkFlag && IsUserNotFound(message))
                    validUser = "invaild";
                if (checkFlagProduct && IsUserNotFound(message))
                    validUserProduct = "invaild";
                if (signupFlag)
                    apiResMsg = message;
                // The flags are handled before the throw, so validUser, validUserProduct and
                // apiResMsg are already set when the caller catches the Exception.
                throw new Exception(message);
            }

            // ReadText keeps the reply exactly as sent, line breaks included; only the error path
            // reshapes lines.
            String text = ReadText(connection.getInputStream());
            if (checkFlag && IsUserNotFound(text))
                validUser = "invaild";
            // While checkFlagProduct is set, every successful reply overwrites validUserProduct.
            // An empty reply therefore leaves it "" just before null is returned.
            if (checkFlagProduct)
                validUserProduct = IsUserNotFound(text) ? "invaild" : text;
            if (text.trim().length() == 0)
                return null;
            // For a String target, text that does not start with a quote is returned raw. A plain
            // reply such as Saved OK comes back as is, while a quoted reply "\"ok\"" is parsed by
            // Gson to ok.
            if (type == String.class && !text.trim().startsWith("\""))
                return (T) text;
            return gson.fromJson(text, type);
        } finally {
            // The finally block runs on success, on error replies and on exceptions alike, so each
            // call disconnects its connection.
            connection.disconnect();
        }
    }

    /**
     * Matches case-insensitively anywhere in the text, so "Error: USER IS NOT FOUND" counts.
     * Locale.ROOT keeps the lowering independent of the device language.
     */
    private static boolean IsUserNotFound(String text) {
        return text.toLowerCase(Locale.ROOT).contains("user is not found");
    }

    /**
     * A null stream gives "". Each line read comes back followed by "\n", so "a\r\nb" becomes
     * "a\nb\n".
     */
    private static String ReadLines(InputStream stream) throws Exception {
        StringBuilder text = new StringBuilder();
        if (stream != null) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null)
                text.append(line).append("\n");
            reader.close();
        }
        return text.toString();
    }

    /**
     * Reads 8192-char chunks until the end of the stream; unlike ReadLines, the stream must not be
     * null.
     */
    private static String ReadText(InputStream stream) throws Exception {
        StringBuilder text = new StringBuilder();
        InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8);
        char[] buffer = new char[8192];
        int count;
        while ((count = reader.read(buffer)) != -1)
            text.append(buffer, 0, count);
        reader.close();
        return text.toString();
    }
}
