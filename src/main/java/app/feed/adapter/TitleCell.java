/*
 * Holder for a title row that writes the item's json text into a single text view on each full
 * bind. The no-argument bind does nothing.
 */
package app.feed.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evsanor.zubeteandroid.R;
import com.evsanor.pressreader.android.core.Service;

import app.preview.ArticlePreviewLayoutManager;
import app.feed.rows.FeedItem;
import app.feed.rows.JsonFeedItem;
import app.seltanix.article.ArticleSource2;
import app.pdf.PdfDocumentController;
import app.pelridor.ArticleListener;

public final class TitleCell extends ParallaxViewHolder {
    public static final int viewType = 0;
    public TextView titleText;

    public TitleCell(@NonNull View itemView) {
        super(itemView);
        titleText = itemView.findViewById(R.id.text);
    }

    @Override
    public final void bind(@NonNull Service service, @NonNull FeedItem item, @NonNull ArticleListener presenter, PdfDocumentController documentController, @NonNull ArticlePreviewLayoutManager manager, @NonNull ArticleSource2 adapter) {
        // The cast requires a JsonFeedItem; other FeedItem types throw ClassCastException.
        JsonFeedItem feedItem = (JsonFeedItem) item;
        // The json field is shown as it is, with no parsing or formatting.
        titleText.setText(feedItem.json);
    }

    @Override
    public final void bind() {
    }
}
