/*
 * Holder for a "show more" row. It looks up its button when built. Both bind overloads are empty,
 * so this class sets no text or click handler on it.
 */
package app.feed.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.zubeteandroid.R;

import app.preview.ArticlePreviewLayoutManager;
import app.feed.rows.FeedItem;
import app.seltanix.article.ArticleSource2;
import app.pdf.PdfDocumentController;
import app.pelridor.ArticleListener;

public final class ShowMoreCell extends ParallaxViewHolder {
    public static final int viewType = 0;
    public TextView showMoreButton;

    public ShowMoreCell(@NonNull View itemView) {
        super(itemView);
        // The lookup runs once per holder, not on each bind.
        showMoreButton = itemView.findViewById(R.id.show_more_button);
    }

    @Override
    public final void bind(@NonNull Service service, @NonNull FeedItem item, @NonNull ArticleListener presenter, PdfDocumentController documentController, @NonNull ArticlePreviewLayoutManager manager, @NonNull ArticleSource2 adapter) {
    }

    @Override
    public final void bind() {
    }
}
