package phone.screen.protect.image;

import android.app.Application;

import i.f.b.b_2;
import i.f.i.o;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HttpInitializer {

    static {
        new OkHttpClient.Builder()
                .build();
    }

    /**
     * Call once at startup. Cookies persist under RxHttpCookie in the external cache directory,
     * and the connect, read and write timeouts are 10 seconds each.
     */
    public static void init(Application app) {
        File sdcache = new File(app.getExternalCacheDir(),
                "RxHttpCookie");

        OkHttpClient client = new OkHttpClient.Builder()
                .cookieJar(new i.f.e.a(sdcache))
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();

        o.m(client);

        o.p(true, true);


        // 100 * 1000 evaluates to 100000 and is passed along with the RxHttpCache directory.
        i.e_2.h(new File(app.getExternalCacheDir(), "RxHttpCache"), 100 * 1000, b_2.ONLY_NETWORK);

        i.e_2.j("time");



    }

}
