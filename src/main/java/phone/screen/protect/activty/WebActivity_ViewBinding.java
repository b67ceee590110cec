/*
 * Fills WebActivity's topBar and webView fields by looking up each required view by id in the
 * given source view, with its expected type checked. Unbind sets both fields back to null so the
 * activity stops holding the views.
 */
package phone.screen.protect.activty;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import phone.screen.protect.R;
import phone.screen.protect.view.ProgressWebView;

public class WebActivity_ViewBinding implements Unbinder {
    private WebActivity target;

    public WebActivity_ViewBinding(WebActivity target, View source) {
        this.target = target;
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
        target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", ProgressWebView.class);
    }

    @Override
    public void unbind() {
        target.topBar = null;
        target.webView = null;
    }
}
