/*
 * Base fragment that inflates getLayoutId() and calls initViews from onViewCreated, once getView()
 * is available.
 */
package phone.screen.protect.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class ScreenBaseFragment extends Fragment {
    protected abstract int getLayoutId();

    /**
     * Runs once the view from getLayoutId() exists.
     */
    protected void initViews() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }
}
