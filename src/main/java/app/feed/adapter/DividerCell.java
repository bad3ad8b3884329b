/*
 * Holder for divider rows; adds only a view-type constant to ArticleViewHolder.
 */
package app.feed.adapter;

import android.view.View;

import androidx.annotation.NonNull;

public final class DividerCell extends ArticleViewHolder {
    public final static int viewType = 0;

    public DividerCell(@NonNull View itemView) {
        super(itemView);
    }
}
