/*
 * Contract for one kind of RecyclerView row: it claims positions in the items, creates that kind's
 * view holder and binds an item into it.
 */
package adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

public interface ItemDelegate<T> {

    public boolean isForPosition(T items, int position);

    @NotNull
    public RecyclerView.ViewHolder createViewHolder(@NotNull ViewGroup parent);

    public void bindViewHolder(T items, int position, @NotNull RecyclerView.ViewHolder holder);

}
