package phone.screen.protect.image;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base adapter over view holder type T. Subclasses must implement onItemClick.
 */
public abstract class BaseRecyclerAdapter<T extends RecyclerView.d0> extends
        RecyclerView.g_2<T> implements OnItemClickListener {

    public BaseRecyclerAdapter() {
        getClass().getSimpleName();
    }

}
