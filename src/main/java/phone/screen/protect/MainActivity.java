/*
 * Home activity whose layout is set by BaseActivity's onCreate; initData wires three buttons, and
 * each one starts an activity.
 */
package phone.screen.protect;

import android.content.Intent;

import phone.screen.protect.activty.BizhiDiyActivity;
import phone.screen.protect.activty.SettingActivity;
import phone.screen.protect.activty.WebActivity;
import phone.screen.protect.base.BaseActivity;

/**
 * Home screen: entries to the DIY wallpaper screen, the guide page and settings.
 */
public class MainActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initData() {
        findViewById(R.id.btnDiy).setOnClickListener(v -> startActivity(new Intent(this, BizhiDiyActivity.class)));
        // WebActivity receives the page to open in the "url" extra, read from the guide_url string
        // resource.
        findViewById(R.id.btnGuide).setOnClickListener(v -> startActivity(new Intent(this, WebActivity.class)
                .putExtra("url", getString(R.string.guide_url))));
        findViewById(R.id.btnSetting).setOnClickListener(v -> startActivity(new Intent(this, SettingActivity.class)));
    }
}
