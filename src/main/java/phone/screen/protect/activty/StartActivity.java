/*
 * First screen, which gates the launch flow on the privacy dialog. When PrivacyDialog.showIfNeeded
 * returns false, the activity opens LauncherActivity and closes at once. Otherwise the listener
 * acts later: agreeing opens LauncherActivity and closes this screen, while disagreeing only
 * closes it.
 */
package phone.screen.protect.activty;

import kotlin.Pair;

import org.jetbrains.anko.internals.AnkoInternals;

import phone.screen.protect.R;
import phone.screen.protect.base.BaseActivity;
import phone.screen.protect.view.PrivacyDialog;

public final class StartActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    protected void initData() {
        if (!PrivacyDialog.showIfNeeded(this, new PrivacyDialog.PrivacyDialogListener() {
            @Override
            public void onDisagree() {
                finish();
            }

            @Override
            public void onAgree() {
                AnkoInternals.internalStartActivity(StartActivity.this, LauncherActivity.class, new Pair[0]);
                finish();
            }
        })) {
            AnkoInternals.internalStartActivity(this, LauncherActivity.class, new Pair[0]);
            finish();
        }
    }
}
