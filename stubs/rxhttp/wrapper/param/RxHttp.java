// Stand-in for RxHttp (not the real library): GET requests with query parameters, sent over the
// OkHttp client handed to init. A relative url goes to the base address in the system property
// rxhttp.baseUrl, by default this machine's port 8080.
package rxhttp.wrapper.param;

import android.util.Log;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RxHttp {
    private static OkHttpClient client = new OkHttpClient();
    private static boolean debug;
    private final String url;
    private final Map<String, Object> params = new LinkedHashMap<>();

    RxHttp(String url) {
        this.url = url;
    }

    public static void init(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    /**
     * With debug on, each request and its reply are logged under the tag RxHttp.
     */
    public static void setDebug(boolean debug, boolean segmentPrint) {
        // segmentPrint is ignored here; RxHttp uses it to split long log output into segments.
        RxHttp.debug = debug;
    }

    public static RxHttpNoBodyParam get(String url) {
        return new RxHttpNoBodyParam(url);
    }

    public RxHttp add(String key, Object value) {
        params.put(key, value);
        return this;
    }

    /**
     * Sends the request on the calling thread and returns the reply's body; a reply that is not
     * 2xx is an IOException.
     */
    String execute() throws IOException {
        // The base address comes from a system property here; RxHttp takes it from the field
        // marked @DefaultDomain.
        HttpUrl.Builder builder = HttpUrl.get(System.getProperty("rxhttp.baseUrl", "http://localhost:8080/"))
                .resolve(url).newBuilder();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            builder.addQueryParameter(param.getKey(), String.valueOf(param.getValue()));
        }
        Request request = new Request.Builder().url(builder.build()).build();
        if (debug) {
            Log.d("RxHttp", "--> GET " + request.url());
        }
        try (Response response = client.newCall(request).execute()) {
            String body = response.body().string();
            if (debug) {
                Log.d("RxHttp", "<-- " + response.code() + " " + body);
            }
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + request.url());
            }
            return body;
        }
    }
}
