/*
 * Feedback screen: a top bar with a back button, a text field, and a send button that checks the
 * text and then hands it to a mail app.
 */
package phone.screen.protect.activty;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import phone.screen.protect.R;
import phone.screen.protect.base.BaseActivity;

/**
 * Hands the user's feedback to the mail app, addressed to the feedback_email setting.
 */
public class FeedbackActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initData() {
        QMUITopBarLayout topBar = findViewById(R.id.topbar);
        topBar.setTitle("意见反馈");
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        EditText content = findViewById(R.id.etFeedback);
        findViewById(R.id.btnSend).setOnClickListener(v -> {
            String text = content.getText().toString().trim();
            // Text made only of spaces trims to empty, so it also gets the toast and the screen
            // stays open.
            if (TextUtils.isEmpty(text)) {
                Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
                return;
            }
            // ACTION_SENDTO with a mailto: URI names no component, so the system chooses a mail
            // app; the activity finishes right after handing the intent over.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.feedback_email)));
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " 意见反馈");
            intent.putExtra(Intent.EXTRA_TEXT, text);
            startActivity(intent);
            finish();
        });
    }
}
