/*
 * Tests the consent screen that the launcher icon opens, which must be accepted before
 * LauncherActivity starts. start() builds StartActivity from the package's own launch intent.
 * press() clicks a dialog button and then drains the main looper. ShadowAlertDialog.reset()
 * between two starts forgets the earlier dialog, so getLatestAlertDialog shows only what the
 * second start did. The app's saved state persists within a test and carries the remembered
 * answer.
 */
package phone.screen.protect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import phone.screen.protect.activty.LauncherActivity;
import phone.screen.protect.activty.PrivacyActivity;
import phone.screen.protect.activty.StartActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private StartActivity start() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The package manager resolves the manifest's launcher entry, and this pins it to
        // StartActivity.
        assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(StartActivity.class, launch).setup().get();
    }

    private void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Clicks may post work to the main looper, and idle() runs that work before the test reads
        // the outcome.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void agreeingGoesOnAndIsRemembered() {
        StartActivity first = start();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Nothing is started while the dialog waits for an answer.
        assertNull(Host.nextStarted());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(LauncherActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertTrue(first.isFinishing());

        ShadowAlertDialog.reset();
        StartActivity second = start();
        // After agreeing, the next start shows no dialog and starts LauncherActivity directly.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(LauncherActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertTrue(second.isFinishing());
    }

    @Test
    public void disagreeingClosesAndAsksAgain() {
        StartActivity first = start();
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(first.isFinishing());
        // Refusing finishes the screen without starting anything.
        assertNull(Host.nextStarted());

        ShadowAlertDialog.reset();
        start();
        // A refusal is not remembered, so the next start asks again.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void linksOpenPolicyAndAgreement() {
        start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        Spanned text = (Spanned) message.getText();
        // The links are the message's ClickableSpans. Index 0 is taken as the policy and index 1
        // as the agreement, and each is checked by the text it covers.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("《隐私政策》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        assertEquals("《用户协议》", text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])).toString());
        // The link index equals the type extra: 0 opens the policy and 1 the agreement, both in
        // PrivacyActivity.
        for (int type = 0; type < 2; type++) {
            links[type].onClick(message);
            Intent intent = Host.nextStarted();
            assertEquals(PrivacyActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(type, intent.getIntExtra("type", -1));
        }
    }
}
