/*
 * Builds Retrofit proxies for API_Interface over OkHttp, one with the Gson converter and one with
 * the scalars converter. Each getter resolves the base URL through Global.serverUrl, adds a header
 * interceptor and then a body-level logger whose lines pass through maskingLogger. It stores the
 * new Retrofit in its own static field, replacing any earlier one. Any exception during
 * construction is printed and becomes a null return, so callers must check the result before use.
 */
package in.API;

import in.Constants;
import in.alvonia.utils.Global;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.logging.HttpLoggingInterceptor.Level;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class API_Client {

    // Connect, read and write timeouts are 100 seconds each.

    private static Retrofit retrofitGSON,retrofitSCALAR;

    /**
     * Matches a Password query parameter in any letter case up to the next & or whitespace,
     * keeping the key in group 1; for example ?UserName=a&Password=abc&v=2 is logged as
     * ?UserName=a&Password=****&v=2.
     */
    private static final Pattern PASSWORD_QUERY = Pattern.compile("(?i)([?&]Password=)[^&\\s]*");

    // Log lines go to the default logger with password query values masked
    private static HttpLoggingInterceptor.Logger maskingLogger() {
        return new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                // Only the logged text is rewritten; the request sent to the server still carries
                // the real value.
                HttpLoggingInterceptor.Logger.DEFAULT.log(PASSWORD_QUERY.matcher(message).replaceAll("$1****"));
            }
        };
    }

    /**
     * Builds a new client and proxy on every call. Returns null if anything throws, for example
     * when Retrofit's baseUrl rejects a string that does not parse or whose path lacks a trailing
     * slash.
     */
    public static API_Interface getClientGSON(String base_Url) {
        Interceptor headerInterceptor;
        String fixedUrl;
        try {
            // Fall back to the default host when no base URL is given
            fixedUrl = Global.serverUrl(base_Url == null || base_Url.isEmpty() ? Constants.HOSTNAME : base_Url);

            HttpLoggingInterceptor Loginterceptor = new HttpLoggingInterceptor(maskingLogger());
            // BODY level logs the request line, headers and full bodies of both request and
            // response, one masked line at a time.
            Loginterceptor.setLevel(Level.BODY);

            // Sets Content-Type to application/json on every outgoing request; because it is added
            // before the logger, the logged request already shows this header.
            headerInterceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    Request.Builder builder = request.newBuilder()
                            .header("Content-Type", "application/json");
                    request = builder.build();
                    return chain.proceed(request);
                }
            };

            final OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            // Each timeout applies to its own phase, and retryOnConnectionFailure lets OkHttp
            // retry some failed connections, so one call can take longer than 100 seconds before
            // failing.
            httpClient.addInterceptor(headerInterceptor).addInterceptor(Loginterceptor).retryOnConnectionFailure(true).connectTimeout(100, TimeUnit.SECONDS).
                    readTimeout(100, TimeUnit.SECONDS).
                    writeTimeout(100, TimeUnit.SECONDS);
            // Overwrites retrofitGSON, so the field holds only the latest build; the returned
            // proxy does not depend on the field afterwards.
            retrofitGSON = new Retrofit.Builder()
                    .baseUrl(fixedUrl)
                    .client(httpClient.build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            return retrofitGSON.create(API_Interface.class);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Built the same way as getClientGSON, but with the scalars converter, so String results
     * arrive as raw text and String bodies are sent unquoted; no Content-Type is forced here.
     */
    public static API_Interface getClientSCALARS(String base_Url) {
        Interceptor headerInterceptor;
        String fixedUrl;
        try {
            fixedUrl = Global.serverUrl(base_Url == null || base_Url.isEmpty() ? Constants.HOSTNAME : base_Url);
            HttpLoggingInterceptor Loginterceptor = new HttpLoggingInterceptor(maskingLogger());
            Loginterceptor.setLevel(Level.BODY);

            // Rebuilds the request without changes and passes it along the chain.
            headerInterceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    Request.Builder builder = request.newBuilder();
                    request = builder.build();
                    return chain.proceed(request);
                }
            };

            final OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            httpClient.addInterceptor(headerInterceptor).addInterceptor(Loginterceptor).retryOnConnectionFailure(true).connectTimeout(100, TimeUnit.SECONDS).
                    readTimeout(100, TimeUnit.SECONDS).
                    writeTimeout(100, TimeUnit.SECONDS);
            retrofitSCALAR = new Retrofit.Builder()
                    .baseUrl(fixedUrl)
                    .client(httpClient.build())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .build();
            return retrofitSCALAR.create(API_Interface.class);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    // Pass-through interceptor that forwards the request unchanged
    private static Interceptor HeaderInterceptor() {
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Request.Builder builder = request.newBuilder();
                request = builder.build();
                return chain.proceed(request);
            }
        };
        return interceptor;
    }
}
