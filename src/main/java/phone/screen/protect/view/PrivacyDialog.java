/*
 * Consent dialog whose agreement is stored in the "privacy" preferences: showIfNeeded shows it
 * until the agree button sets the flag. Two clickable spans in the message open PrivacyActivity
 * with type 0 or 1, and the listener hears which button was pressed.
 */
package phone.screen.protect.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import phone.screen.protect.R;
import phone.screen.protect.activty.PrivacyActivity;

/**
 * Consent dialog for the privacy policy and the user agreement, shown until the user agrees.
 */
public class PrivacyDialog {
    private static final String AGREED = "privacy_agreed";

    public interface PrivacyDialogListener {
        void onAgree();

        void onDisagree();
    }

    /**
     * Shows the dialog and returns true when the user has not agreed before; else returns false.
     */
    public static boolean showIfNeeded(Activity activity, PrivacyDialogListener listener) {
        // Only agreement is stored; disagreeing saves nothing, so the dialog appears again on the
        // next call.
        SharedPreferences prefs = activity.getSharedPreferences("privacy", Context.MODE_PRIVATE);
        if (prefs.getBoolean(AGREED, false)) {
            return false;
        }
        SpannableStringBuilder message = new SpannableStringBuilder("欢迎使用" + activity.getString(R.string.app_name)
                + "！请您阅读并同意");
        appendLink(message, "《隐私政策》", 0);
        message.append("和");
        appendLink(message, "《用户协议》", 1);
        message.append("后开始使用。");
        // Not cancelable, so back presses and outside taps can't dismiss it and only the two
        // buttons close it; the link movement method is set after show(), once the message view
        // exists, so taps reach the spans.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("隐私政策和用户协议")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("同意", (d, which) -> {
                    // The flag is saved before the callback, so a showIfNeeded call made during
                    // onAgree returns false.
                    prefs.edit().putBoolean(AGREED, true).apply();
                    listener.onAgree();
                })
                .setNegativeButton("不同意", (d, which) -> listener.onDisagree())
                .show();
        ((TextView) dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
        return true;
    }

    private static void appendLink(SpannableStringBuilder message, String text, int type) {
        // The span runs from the old length to the new one and covers exactly the appended words;
        // EXCLUSIVE_EXCLUSIVE keeps text appended afterwards, such as the following joiner,
        // outside the link.
        int start = message.length();
        message.append(text);
        message.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The context comes from the clicked widget, which is the dialog's message view.
                PrivacyActivity.start(widget.getContext(), type);
            }
        }, start, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
