/*
 * Holder for empty rows that shows only its inflated layout. Both bind overloads are empty, so
 * binding never changes the view.
 */
package app.feed.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.evsanor.pressreader.android.core.Service;

import app.preview.ArticlePreviewLayoutManager;
import app.feed.rows.FeedItem;
import app.seltanix.article.ArticleSource2;
import app.pdf.PdfDocumentController;
import app.pelridor.ArticleListener;

public final class EmptyCell extends ParallaxViewHolder {
    public static final int viewType = 0;

    public EmptyCell(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * Nothing is read from the item, so any FeedItem subtype is accepted.
     */
    @Override
    public final void bind(@NonNull Service service, @NonNull FeedItem item, @NonNull ArticleListener presenter, PdfDocumentController documentController, @NonNull ArticlePreviewLayoutManager manager, @NonNull ArticleSource2 adapter) {
    }

    @Override
    public final void bind() {
    }
}
