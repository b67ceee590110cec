package phone.screen.protect.image;

import android.view.View;

/**
 * BaseRecyclerAdapter implements this, so its subclasses must handle item clicks.
 */
public interface OnItemClickListener {
    /**
     * item 点击事件
     *
     * @param position 当前点击的位置
     * @param v        点击的view
     */
    void onItemClick(int position, View v);
}
