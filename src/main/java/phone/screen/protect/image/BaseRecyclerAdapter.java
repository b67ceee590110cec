/*
 * Abstract base for RecyclerView adapters that also act as item click listeners; subclasses supply
 * the view holder type and the onItemClick handling.
 */
package phone.screen.protect.image;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseRecyclerAdapter<T extends RecyclerView.ViewHolder> extends
        RecyclerView.Adapter<T> implements OnItemClickListener {

    public BaseRecyclerAdapter() {
        getClass().getSimpleName();
    }

}
