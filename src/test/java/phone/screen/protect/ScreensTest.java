/*
 * Checks each secondary screen on its own. Robolectric builds an activity and drives it to
 * resumed, a view is clicked, and the test asserts on the next recorded activity start or on the
 * activity's state. Web screens are checked through the shadow WebView, which records the last
 * loaded URL and the last evaluated script and exposes the clients that the activity set.
 * Host.nextStarted consumes starts in order, so each click is followed by exactly one read.
 */
package phone.screen.protect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import phone.screen.protect.activty.AboutActivity;
import phone.screen.protect.activty.BizhiDiyActivity;
import phone.screen.protect.activty.FeedbackActivity;
import phone.screen.protect.activty.PrivacyActivity;
import phone.screen.protect.activty.SettingActivity;
import phone.screen.protect.activty.WebActivity;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * setup() runs create, start, post-create and resume. A null intent means the activity gets no
     * extras.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Reads the title of the QMUI top bar with the given id. Screens use different ids, such as
     * qm_topbar and topbar.
     */
    private static String title(Activity activity, int topBarId) {
        return ((QMUITopBarLayout) activity.findViewById(topBarId)).getTitleView().getText().toString();
    }

    @Test
    public void mainOpensEachEntry() {
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.btnDiy).performClick();
        assertEquals(BizhiDiyActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        main.findViewById(R.id.btnGuide).performClick();
        Intent guide = Host.nextStarted();
        assertEquals(WebActivity.class.getName(), guide.getComponent().getClassName());
        // The guide entry passes the guide_url string resource as its "url" extra.
        assertEquals(main.getString(R.string.guide_url), guide.getStringExtra("url"));
        main.findViewById(R.id.btnSetting).performClick();
        assertEquals(SettingActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void settingsButtonsOpenTheirScreens() {
        SettingActivity settings = open(SettingActivity.class, null);
        assertEquals("个人中心", title(settings, R.id.qm_topbar));
        settings.findViewById(R.id.qm_feedback).performClick();
        assertEquals(FeedbackActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        settings.findViewById(R.id.qm_privacy_policy).performClick();
        // Policy and agreement share one screen and are told apart by the "type" extra, 0 and 1. A
        // result of -1 would mean the extra was missing.
        assertEquals(0, Host.nextStarted().getIntExtra("type", -1));
        settings.findViewById(R.id.qm_agreement).performClick();
        assertEquals(1, Host.nextStarted().getIntExtra("type", -1));
        settings.findViewById(R.id.qm_about).performClick();
        assertEquals(AboutActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        // The top bar's back button must finish the screen.
        settings.findViewById(R.id.qmui_topbar_item_left_back).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void privacyPagesLoadWithTitleAndNames() {
        // The row index is the type extra, giving the expected title and asset file for types 0, 1
        // and 2.
        String[][] pages = {{"隐私政策", "privacy_policy.html"}, {"用户协议", "user_agreement.html"}, {"购买须知", "vip.html"}};
        for (int type = 0; type < 3; type++) {
            PrivacyActivity activity = open(PrivacyActivity.class,
                    new Intent().putExtra("type", type).setClassName("phone.screen.protect", PrivacyActivity.class.getName()));
            WebView web = activity.findViewById(R.id.webView);
            assertEquals(pages[type][0], title(activity, R.id.topbar));
            assertEquals("file:///android_asset/" + pages[type][1], shadowOf(web).getLastLoadedUrl());
            // The shadow WebView runs no page load, so the client's onPageFinished is called by
            // hand. It must then inject the app name through textModify.
            shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
            assertEquals("textModify('手机屏保')", shadowOf(web).getLastEvaluatedJavascript());
            activity.findViewById(R.id.qmui_topbar_item_left_back).performClick();
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void feedbackRefusesEmptyTextAndMailsText() {
        FeedbackActivity feedback = open(FeedbackActivity.class, null);
        // The field is still empty, so sending may only show a toast and must keep the screen
        // open.
        feedback.findViewById(R.id.btnSend).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        ((EditText) feedback.findViewById(R.id.etFeedback)).setText("很好用");
        feedback.findViewById(R.id.btnSend).performClick();
        // The mail goes out as an ACTION_SENDTO intent to a mailto: address, with the body in
        // EXTRA_TEXT. The screen closes once the intent is handed off.
        Intent mail = Host.nextStarted();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + feedback.getString(R.string.feedback_email), mail.getDataString());
        assertEquals("很好用", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void aboutShowsNameVersionAndCompany() {
        AboutActivity about = open(AboutActivity.class, null);
        assertEquals("手机屏保", ((TextView) about.findViewById(R.id.tvName)).getText().toString());
        assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.tvVersion)).getText().toString());
        assertEquals("手机屏保工作室", ((TextView) about.findViewById(R.id.tvCompany)).getText().toString());
    }

    @Test
    public void webLoadsItsUrlWithProgressAndClosesWithout() {
        WebActivity web = open(WebActivity.class, new Intent().putExtra("url", "http://localhost/guide")
                .setClassName("phone.screen.protect", WebActivity.class.getName()));
        assertEquals("穿搭攻略", title(web, R.id.topbar));
        WebView view = web.findViewById(R.id.webView);
        assertEquals("http://localhost/guide", shadowOf(view).getLastLoadedUrl());
        // The progress bar is the WebView's first child.
        ProgressBar bar = (ProgressBar) ((WebView) view).getChildAt(0);
        // Progress of 40 is mirrored in the bar and keeps it visible, while 100 hides it.
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 40);
        assertEquals(40, bar.getProgress());
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
        assertEquals(View.GONE, bar.getVisibility());
        web.findViewById(R.id.qmui_topbar_item_left_back).performClick();
        assertTrue(web.isFinishing());

        // Without a url extra the screen finishes right after setup.
        assertTrue(open(WebActivity.class, null).isFinishing());
    }
}
