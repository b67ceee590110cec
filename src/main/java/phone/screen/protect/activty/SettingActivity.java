/*
 * Settings screen with a back button and four entries: feedback, privacy policy, user agreement
 * and about. Each entry's click listener passes the tapped view through dispatchClick to
 * onViewClick. onViewClick compares that view with what findView returns for each id and starts
 * the matching screen. findView caches lookups by id, so the instance compared is the same one the
 * listener was set on.
 */
package phone.screen.protect.activty;

import android.view.View;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;

import phone.screen.protect.R;
import phone.screen.protect.ViewIds;
import phone.screen.protect.base.BaseActivity;

public final class SettingActivity extends BaseActivity {
    /**
     * Map from view id to view, created on the first findView call and filled by it.
     */
    private HashMap viewCache;

    /**
     * Static bridge the click listeners use to reach the private onViewClick.
     */
    public static final void dispatchClick(SettingActivity settingActivity, View view) {
        settingActivity.onViewClick(view);
    }

    /**
     * Compares the view against each entry in turn with the null-safe Intrinsics.areEqual. The
     * privacy and agreement entries open PrivacyActivity with type 0 and 1, and a view matching
     * none of the four ids does nothing.
     */
    private final void onViewClick(View view) {
        if (Intrinsics.areEqual(view, findView(ViewIds.qm_feedback))) {
            AnkoInternals.internalStartActivity(this, FeedbackActivity.class, new Pair[0]);
        } else if (Intrinsics.areEqual(view, findView(ViewIds.qm_privacy_policy))) {
            PrivacyActivity.start(mContext, 0);
        } else if (Intrinsics.areEqual(view, findView(ViewIds.qm_agreement))) {
            PrivacyActivity.start(mContext, 1);
        } else if (Intrinsics.areEqual(view, findView(ViewIds.qm_about))) {
            AnkoInternals.internalStartActivity(this, AboutActivity.class, new Pair[0]);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me_ui;
    }

    @Override
    protected void initData() {
        ((QMUITopBarLayout) findView(ViewIds.qm_topbar)).setTitle("个人中心");
        ((QMUITopBarLayout) findView(ViewIds.qm_topbar)).addLeftBackImageButton().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        SettingActivity.this.finish();
                    }
                });
        ((QMUIAlphaImageButton) findView(ViewIds.qm_feedback)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        SettingActivity settingActivity = SettingActivity.this;
                        // Throws if the listener is handed a null view, before anything is
                        // dispatched.
                        Intrinsics.checkNotNullExpressionValue(it, "it");
                        SettingActivity.dispatchClick(settingActivity, it);
                    }
                });
        ((QMUIAlphaImageButton) findView(ViewIds.qm_privacy_policy)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        SettingActivity settingActivity = SettingActivity.this;
                        Intrinsics.checkNotNullExpressionValue(it, "it");
                        SettingActivity.dispatchClick(settingActivity, it);
                    }
                });
        ((QMUIAlphaImageButton) findView(ViewIds.qm_agreement)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        SettingActivity settingActivity = SettingActivity.this;
                        Intrinsics.checkNotNullExpressionValue(it, "it");
                        SettingActivity.dispatchClick(settingActivity, it);
                    }
                });
        ((QMUIAlphaImageButton) findView(ViewIds.qm_about)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        SettingActivity settingActivity = SettingActivity.this;
                        Intrinsics.checkNotNullExpressionValue(it, "it");
                        SettingActivity.dispatchClick(settingActivity, it);
                    }
                });
    }

    /**
     * Runs findViewById once per id and caches the result. A null result is stored too, but since
     * get then returns null, the next call looks the id up again. Example: the first
     * findView(qm_feedback) searches the layout, and later calls return the cached button.
     */
    public View findView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
