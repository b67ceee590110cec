/*
 * Static holder: the public fields carry per-process ad settings, while the setters write strings
 * to the "app_config" preferences file, which getConfigKey reads back.
 */
package phone.screen.protect.ad;

import android.content.SharedPreferences;

import phone.screen.protect.App;
import phone.screen.protect.R;

/**
 * Ad switch and intervals for this run, and the values the config server gave on the first start,
 * kept across starts.
 */
public class AppConfig {
    public static boolean adClosed;
    public static int vacation;
    public static int adInterval;
    public static int extraAdInterval;
    public static int adCount;
    public static int extraAdCount;
    /**
     * Evaluated when the class is first loaded, so App.getContext() must already be set by then.
     */
    public static String umengAppKey = App.getContext().getString(R.string.umeng_app_key);

    private static SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE.
        return App.getContext().getSharedPreferences("app_config", 0);
    }

    private static void save(String key, String value) {
        // apply() writes to disk in the background but updates the in-memory preferences at once,
        // so a getConfigKey call right after setAppName sees the new value.
        prefs().edit().putString(key, value).apply();
    }

    public static void setAppName(String value) {
        save("appName", value);
    }

    public static void setHuawei(String value) {
        save("huawei", value);
    }

    public static void setVivo(String value) {
        save("vivo", value);
    }

    public static void setXiaomi(String value) {
        save("xiaomi", value);
    }

    public static void setOppo(String value) {
        save("oppo", value);
    }

    public static void setThree(String value) {
        save("three", value);
    }

    /**
     * The key of this app's own config: the app name saved by the first start, "1" while none is.
     */
    public static String getConfigKey() {
        return prefs().getString("appName", "1");
    }

    public static String getSplashCodeId() {
        return App.getContext().getString(R.string.splash_code_id);
    }
}
