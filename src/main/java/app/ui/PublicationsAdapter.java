/*
 * Base ListAdapter whose list diffing comes from the DiffUtil callback given by the subclass;
 * submitList is final, so every list passes through the empty-list check.
 */
package app.ui;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class PublicationsAdapter<T, VH extends RecyclerView.ViewHolder> extends ListAdapter<T, VH> {
    public PublicationsAdapter(@NonNull DiffUtil.ItemCallback<T> diffCallback) {
        super(diffCallback);
    }

    // An empty list is submitted as null.
    @Override // androidx.recyclerview.widget.ListAdapter
    public final void submitList(List<T> list) {
        // Null and empty input both reach ListAdapter as null, which clears the displayed list.
        if (list == null || list.size() == 0) {
            list = null;
        }
        super.submitList(list);
    }
}
