package phone.screen.protect.activty;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import phone.screen.protect.R;

public class PrivacyActivity_ViewBinding implements Unbinder {
    /**
     * privacy_ui must hold these ids with exactly these view types.
     */
    public PrivacyActivity_ViewBinding(PrivacyActivity target, View source) {
        target.webView = Utils.c(source, R.id.webView, "field 'webView'", WebView.class);
        target.topBar = Utils.c(source, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
    }
}
