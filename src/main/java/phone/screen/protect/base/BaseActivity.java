/*
 * Base for activities: onCreate sets the subclass's layout, binds ButterKnife fields, then calls
 * initData.
 */
package phone.screen.protect.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

public abstract class BaseActivity extends AppCompatActivity {
    protected Activity mActivity;
    protected Context mContext;

    protected abstract int getLayoutId();

    protected abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mContext = this;
        // The order matters: binding and the findViewById calls in initData need the content view
        // to be set first.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initData();
    }
}
