package app.ui;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls bind on recycled ItemViewHolder instances before the default recycling.
 */
public abstract class RecycleCallbackAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onViewRecycled(@NonNull VH vh) {
        if (vh instanceof ItemViewHolder) {
            ((ItemViewHolder) vh).bind();
        }
        super.onViewRecycled(vh);
    }
}
