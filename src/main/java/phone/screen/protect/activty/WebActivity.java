/*
 * Shows the page whose address comes in the "url" extra, in a ProgressWebView under a titled top
 * bar whose back button closes the screen.
 */
package phone.screen.protect.activty;

import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import phone.screen.protect.R;
import phone.screen.protect.base.BaseActivity;
import phone.screen.protect.view.ProgressWebView;

public class WebActivity extends BaseActivity {
    @BindView(R.id.webView)
    ProgressWebView webView;
    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;

    private void onBackClick(View view) {
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.web_ui;
    }

    @Override
    protected void initData() {
        String url = this.getIntent().getStringExtra("url");
        // A missing or empty url closes the screen before the top bar or the web view is touched.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        topBar.setTitle("穿搭攻略");
        topBar.addLeftImageButton(R.mipmap.back_icon, R.id.qmui_topbar_item_left_back).setOnClickListener(this::onBackClick);
        webView.loadUrl(url);
    }
}
