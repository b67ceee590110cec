// Stand-in for the ad SDK's splash ad (not the real SDK): a solid placeholder with the word 广告
// and a skip control counting down three seconds from when it is shown.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TTSplashAd {
    private final FrameLayout view;
    private final TextView skip;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdInteractionListener listener;
    private int secondsLeft = 3;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    TTSplashAd(Context context) {
        view = new FrameLayout(context);
        view.setBackgroundColor(Color.rgb(0xE6, 0x51, 0x00));
        TextView word = new TextView(context);
        word.setText("广告");
        word.setTextColor(Color.WHITE);
        word.setTextSize(40);
        view.addView(word, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        skip = new TextView(context);
        skip.setTextColor(Color.WHITE);
        skip.setBackgroundColor(Color.DKGRAY);
        skip.setPadding(24, 12, 24, 12);
        skip.setOnClickListener(v -> end(true));
        view.addView(skip, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // posted, so that a listener set right after adding the view hears it
                handler.post(() -> {
                    if (listener != null) {
                        listener.onAdShow(v, getInteractionType());
                    }
                    tick();
                });
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                handler.removeCallbacksAndMessages(null);
            }
        });
    }

    private void tick() {
        skip.setText("跳过 " + secondsLeft);
        if (secondsLeft-- == 0) {
            end(false);
        } else {
            handler.postDelayed(this::tick, 1000);
        }
    }

    private void end(boolean skipped) {
        handler.removeCallbacksAndMessages(null);
        if (listener == null) {
            return;
        }
        AdInteractionListener ended = listener;
        listener = null;
        if (skipped) {
            ended.onAdSkip();
        } else {
            ended.onAdTimeOver();
        }
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Always the browser type here, while the SDK reports the loaded ad's own type.
     */
    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_BROWSER;
    }

    /**
     * Ignores the listener here, while the SDK reports download progress to it.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }
}
