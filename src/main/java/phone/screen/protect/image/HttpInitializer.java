/*
 * Sets up RxHttp's shared HTTP stack from the Application. The OkHttp client keeps cookies in a
 * file-backed store under the external cache directory and uses 10-second timeouts. Responses go
 * to a cache in the same directory.
 */
package phone.screen.protect.image;

import android.app.Application;

import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.cahce.CacheMode;
import rxhttp.wrapper.cookie.CookieStore;
import rxhttp.wrapper.param.RxHttp;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HttpInitializer {

    static {
        new OkHttpClient.Builder()
                .build();
    }

    public static void init(Application app) {
        File sdcache = new File(app.getExternalCacheDir(),
                "RxHttpCookie");

        OkHttpClient client = new OkHttpClient.Builder()
                .cookieJar(new CookieStore(sdcache))
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();

        RxHttp.init(client);

        RxHttp.setDebug(true, true);


        // The cache size is 100 * 1000 = 100,000 bytes. ONLY_NETWORK mode sends each request to
        // the network.
        RxHttpPlugins.setCache(new File(app.getExternalCacheDir(), "RxHttpCache"), 100 * 1000, CacheMode.ONLY_NETWORK);

        // A "time" parameter is left out of cache keys, so two requests that differ only in it
        // share one key.
        RxHttpPlugins.setExcludeCacheKeys("time");



    }

}
