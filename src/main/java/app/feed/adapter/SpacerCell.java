package app.feed.adapter;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Holder for spacer rows; adds only a view-type constant to ArticleViewHolder.
 */
public final class SpacerCell extends ArticleViewHolder {
    public final static int viewType = 0;

    public SpacerCell(@NonNull View itemView) {
        super(itemView);
    }
}
