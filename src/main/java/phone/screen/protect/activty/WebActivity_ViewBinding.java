package phone.screen.protect.activty;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import phone.screen.protect.R;
import phone.screen.protect.view.ProgressWebView;

public class WebActivity_ViewBinding implements Unbinder {
    /**
     * web_ui must hold a ProgressWebView with id webView and a QMUITopBarLayout with id topbar.
     */
    public WebActivity_ViewBinding(WebActivity target, View source) {
        target.topBar = Utils.c(source, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
        target.webView = Utils.c(source, R.id.webView, "field 'webView'", ProgressWebView.class);
    }
}
