/*
 * Static entry to the TTAdSdk ad SDK: init configures it with the app id and name from resources,
 * and get returns its manager.
 */
package phone.screen.protect.ad;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import phone.screen.protect.App;
import phone.screen.protect.R;

public class AdManager {
    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }

    public static void init(TTAdSdk.InitCallback callback) {
        // Requires App.onCreate to have run, since the context comes from App.getContext().
        Context context = App.getContext();
        TTAdSdk.init(context, new TTAdConfig.Builder()
                .appId(context.getString(R.string.ad_app_id))
                .appName(context.getString(R.string.app_name))
                .build(), callback);
    }
}
