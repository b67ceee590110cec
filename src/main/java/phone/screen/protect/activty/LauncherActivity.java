/*
 * Runs the launch screen: it loads ad settings from the server, decides from them whether ads are
 * off, and then either shows a splash ad or opens MainActivity. initData picks one of two config
 * requests, and each one's onNext, or its last failed retry, calls scheduleSplash, which calls
 * initAdSdk after 1000 ms. initAdSdk goes to main when ads are off; otherwise it starts analytics
 * and the ad SDK and calls loadSplashAd, whose error, timeout, skip, countdown-end and
 * missing-view paths each end in goToMain. The decisions are written to static AppConfig fields:
 * adClosed, vacation, adInterval and extraAdInterval.
 */
package phone.screen.protect.activty;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.rxjava.rxlife.RxLife;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import io.reactivex.rxjava3.observers.DefaultObserver;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpNoBodyParam;

import java.util.Map;

import phone.screen.protect.MainActivity;
import phone.screen.protect.R;
import phone.screen.protect.ad.AdManager;
import phone.screen.protect.ad.AppConfig;
import phone.screen.protect.base.BaseActivity;
import phone.screen.protect.entity.AdConfigModel;

public class LauncherActivity extends BaseActivity {
    @BindView(R.id.splash_container)
    FrameLayout mSplashContainer;

    /**
     * Counts config requests and is shared by fetchAdConfig and fetchAdConfigAndSave; starting at
     * 1, together with the > 2 test in onError, it allows three requests in all before the flow
     * moves on without config.
     */
    private int configRetryCount = 1;
    /**
     * Ad loader created in loadSplashAd through AdManager for this activity; it is set only once
     * the ad SDK reports it is initialised.
     */
    private TTAdNative adNative;

    /**
     * Every exit from the splash flow ends here, and because finish is overridden below, the
     * switch to MainActivity runs without a transition animation.
     */
    private void goToMain() {
        startActivity(new Intent(mActivity, MainActivity.class));
        finish();
    }

    /**
     * Requests the config entry named by AppConfig.getConfigKey and turns the reply into adClosed,
     * vacation and the two ad intervals. Whatever the reply, onNext ends by calling
     * scheduleSplash, and a network or parse error goes through the retry in onError.
     */
    private void fetchAdConfig() {
        RxHttpNoBodyParam request = RxHttp.get("api/queryConfigByKey");
        request.add("key", AppConfig.getConfigKey());
        // RxLife.toMain delivers the callbacks on the main thread and disposes the subscription
        // with this activity. This matters because scheduleSplash creates its Handler on the
        // calling thread's looper.
        request.asClass(AdConfigModel.class)
                .to(RxLife.toMain(this))
                .subscribe(new DefaultObserver<AdConfigModel>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(AdConfigModel model) {
                        if (model.getCode() == 200) {
                            Map<String, String> map = model.getObj();
                            if (map != null) {
                                // Ads are forced off when the status entry is "0" and this build's
                                // channel entry equals "1.1", ignoring case. This test runs before
                                // closeAd is looked at, so status "0", channel entry "1.1" and
                                // closeAd 0 still turn ads off.
                                if ("0".equals(map.get("status"))
                                        && "1.1".equalsIgnoreCase(map.get(getString(R.string.channel)))) {
                                    AppConfig.adClosed = true;
                                } else {
                                    String channel = getString(R.string.channel);
                                    // For the two channel names tested here, a closeAd other than
                                    // -1 decides directly: 1 means off, and 0 or 2 means on. For
                                    // other channels, or when closeAd is -1, ads are off only if
                                    // the channel entry is "1.1".
                                    if (model.getCloseAd() != -1
                                            && ("huawei".equals(channel) || "vivo".equals(channel))) {
                                        AppConfig.adClosed = model.getCloseAd() == 1;
                                    } else {
                                        AppConfig.adClosed = "1.1".equalsIgnoreCase(map.get(getString(R.string.channel)));
                                    }
                                }
                                int value = model.getVacation();
                                AppConfig.vacation = value;
                                // Vacation values 0, 1 and 2 set adInterval and extraAdInterval to
                                // 10/8, 3/3 and 1/1. Any other value leaves both intervals as they
                                // were, while vacation itself is still stored.
                                switch (value) {
                                    case 0:
                                        AppConfig.adInterval = 10;
                                        AppConfig.extraAdInterval = 8;
                                        break;
                                    case 1:
                                        AppConfig.adInterval = 3;
                                        AppConfig.extraAdInterval = 3;
                                        break;
                                    case 2:
                                        AppConfig.adInterval = 1;
                                        AppConfig.extraAdInterval = 1;
                                        break;
                                }
                                // Two optional map entries override the intervals after the
                                // switch. A numeric string replaces the value: for example,
                                // vacation 1 with this entry "5" gives adInterval 5 and
                                // extraAdInterval 3. A non-numeric string is only logged, and the
                                // switch value stays.
                                String mz = map.get("meizu");
                                if (!TextUtils.isEmpty(mz)) {
                                    try {
                                        AppConfig.adInterval = Integer.parseInt(mz);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                                mz = map.get("baidu");
                                if (!TextUtils.isEmpty(mz)) {
                                    try {
                                        AppConfig.extraAdInterval = Integer.parseInt(mz);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                // Without a map only closeAd decides: ads are off only when it is
                                // 1, and vacation and the intervals are left untouched.
                                AppConfig.adClosed = model.getCloseAd() == 1;
                            }
                        } else {
                            // A non-200 code takes the same closeAd rule and still continues to
                            // scheduleSplash below.
                            AppConfig.adClosed = model.getCloseAd() == 1;
                        }
                        scheduleSplash();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Trace: the first failure sees 1, raises it to 2 and retries; the second
                        // sees 2, raises it to 3 and retries; the third sees 3 and moves on with
                        // whatever AppConfig already holds.
                        if (configRetryCount > 2) {
                            scheduleSplash();
                        } else {
                            configRetryCount++;
                            fetchAdConfig();
                        }
                    }
                });
    }

    /**
     * Starts the analytics SDK with this build's channel string. It is called only from initAdSdk
     * when ads are on, so with ads off this screen never initialises analytics.
     */
    private void initUmeng() {
        UMConfigure.init(this, AppConfig.umengAppKey, getString(R.string.channel), UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    /**
     * With ads off this goes straight to main. Otherwise loadSplashAd runs at once if the ad SDK
     * already reports success, or after AdManager.init succeeds.
     */
    private void initAdSdk() {
        if (!AppConfig.adClosed) {
            initUmeng();
            Log.i("广告TAG", "开始初始化");
            if (TTAdSdk.isInitSuccess()) {
                Log.i("广告TAG", "初始化成功1");
                loadSplashAd();
            } else {
                AdManager.init(new TTAdSdk.InitCallback() {
                    @Override
                    public void success() {
                        Log.i("广告TAG", "初始化成功");
                        loadSplashAd();
                    }

                    @Override
                    public void fail(int code, String message) {
                        Log.i("广告TAG", "初始化失败");
                        // An init failure records ads as off in AppConfig before leaving, so later
                        // readers of adClosed see them disabled.
                        AppConfig.adClosed = true;
                        goToMain();
                    }
                });
            }
        } else {
            goToMain();
        }
    }

    /**
     * Builds the splash request for AppConfig.getSplashCodeId at 1080x1920 and asks the SDK for
     * it; the 3000 passed after the listener is the load timeout in milliseconds. The pop-up
     * download type is used only when vacation is 0, otherwise the no-pop-up type.
     */
    private void loadSplashAd() {
        //创建TTAdNative对象
        adNative = AdManager.get()
                .createAdNative(LauncherActivity.this);
        //创建开屏广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AppConfig.getSplashCodeId()) //广告位id
                .setImageAcceptedSize(1080, 1920)
                .setDownloadType(AppConfig.vacation == 0 ? TTAdConstant.DOWNLOAD_TYPE_POPUP : TTAdConstant.DOWNLOAD_TYPE_NO_POPUP)
                .build();

        //请求广告，对请求回调的广告作渲染处理
        adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("广告TAG", String.valueOf(message));
                goToMain();
            }

            @Override
            public void onTimeout() {
                goToMain();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                Log.d("广告TAG", "开屏广告请求成功");
                if (ad == null) {
                    return;
                }
                //获取SplashView
                View view = ad.getSplashView();
                // The ad view is attached only if it exists, the container is still bound and the
                // activity is not finishing. Otherwise the flow goes to main, although the
                // interaction listener below is still set.
                if (view != null && mSplashContainer != null && !LauncherActivity.this.isFinishing()) {
                    mSplashContainer.removeAllViews();
                    //把SplashView 添加到ViewGroup中
                    mSplashContainer.addView(view);
                    mSplashContainer.setVisibility(View.VISIBLE);
                    //广告关闭时禁用点击
                    if (AppConfig.adClosed) {
                        mSplashContainer.setClickable(false);
                        mSplashContainer.setEnabled(false);
                        view.setClickable(false);
                        view.setEnabled(false);
                    }
                } else {
                    goToMain();
                }

                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d("广告TAG", "onAdClicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d("广告TAG", "onAdShow");
                    }

                    @Override
                    public void onAdSkip() {
                        Log.d("广告TAG", "onAdSkip");
                        goToMain();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d("广告TAG", "onAdTimeOver");
                        goToMain();
                    }
                });
                // Only ads whose interaction type is a download get a download listener.
                if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        boolean hasShow = false;

                        @Override
                        public void onIdle() {
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {
                                hasShow = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                        }
                    });
                }
            }
        }, 3000);
    }

    /**
     * Same flow as fetchAdConfig, but with a fixed key, and it also stores appName and the
     * per-channel entries through AppConfig setters. It has no status "0" rule, and vacation 1
     * gives adInterval 4 instead of 3. Retries call this method again and count in the same
     * configRetryCount.
     */
    private void fetchAdConfigAndSave() {
        RxHttpNoBodyParam request = RxHttp.get("api/queryConfigByKey");
        request.add("key", "phone.screen.protect");
        request.asClass(AdConfigModel.class)
                .to(RxLife.toMain(this))
                .subscribe(new DefaultObserver<AdConfigModel>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(AdConfigModel model) {
                        if (model.getCode() == 200) {
                            Map<String, String> map = model.getObj();
                            if (map != null) {
                                AppConfig.setAppName(map.get("appName"));
                                AppConfig.setHuawei(map.get("huawei"));
                                AppConfig.setVivo(map.get("vivo"));
                                AppConfig.setXiaomi(map.get("xiaomi"));
                                AppConfig.setOppo(map.get("oppo"));
                                AppConfig.setThree(map.get("three"));
                                String channel = getString(R.string.channel);
                                if (model.getCloseAd() != -1
                                        && ("huawei".equals(channel) || "vivo".equals(channel))) {
                                    AppConfig.adClosed = model.getCloseAd() == 1;
                                } else {
                                    // Outside the closeAd rule, ads are off only when this build's
                                    // channel entry is "1.1", ignoring case.
                                    AppConfig.adClosed = "1.1".equalsIgnoreCase(map.get(getString(R.string.channel)));
                                }
                                int value = model.getVacation();
                                AppConfig.vacation = value;
                                switch (value) {
                                    case 0:
                                        AppConfig.adInterval = 10;
                                        AppConfig.extraAdInterval = 8;
                                        break;
                                    case 1:
                                        AppConfig.adInterval = 4;
                                        AppConfig.extraAdInterval = 3;
                                        break;
                                    case 2:
                                        AppConfig.adInterval = 1;
                                        AppConfig.extraAdInterval = 1;
                                        break;
                                }
                                String mz = map.get("meizu");
                                if (!TextUtils.isEmpty(mz)) {
                                    try {
                                        AppConfig.adInterval = Integer.parseInt(mz);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                                mz = map.get("baidu");
                                if (!TextUtils.isEmpty(mz)) {
                                    try {
                                        AppConfig.extraAdInterval = Integer.parseInt(mz);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                AppConfig.adClosed = model.getCloseAd() == 1;
                            }
                        } else {
                            AppConfig.adClosed = model.getCloseAd() == 1;
                        }
                        scheduleSplash();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (configRetryCount > 2) {
                            scheduleSplash();
                        } else {
                            configRetryCount++;
                            fetchAdConfigAndSave();
                        }
                    }
                });
    }

    /**
     * Without a splash id no ad can be requested, so ads are forced off. The 1000 ms wait uses a
     * Handler bound to the calling thread's looper, and is dropped if the screen is left meanwhile.
     */
    private void scheduleSplash() {
        if (TextUtils.isEmpty(AppConfig.getSplashCodeId())) {
            AppConfig.adClosed = true;
        }
        new Handler().postDelayed(() -> {
            if (!isFinishing()) {
                initAdSdk();
            }
        }, 1000);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_launcher;
    }

    @Override
    protected void initData() {
        // When the launch only brought an existing task to the front, this screen closes at once
        // instead of fetching config and showing another splash.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // Both ad counters restart from 0 each time this screen's setup runs.
        AppConfig.adCount = 0;
        AppConfig.extraAdCount = 0;
        // A config key of "1" or an empty splash id takes the request that also stores config
        // through setters; otherwise the request keyed by getConfigKey runs.
        if ("1".equals(AppConfig.getConfigKey()) || TextUtils.isEmpty(AppConfig.getSplashCodeId())) {
            fetchAdConfigAndSave();
        } else {
            fetchAdConfig();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Zero enter and exit animations make every finish, including the one in goToMain, switch
        // screens without a transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before content is set, so the no-title feature and
        // the fullscreen flag are applied before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Detaches the splash ad view before the activity is torn down; the null check covers a
        // destroy that happens before binding or after unbinding.
        if (mSplashContainer != null) {
            mSplashContainer.removeAllViews();
        }
        super.onDestroy();
    }
}
