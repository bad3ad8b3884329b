/*
 * View holder for a caption row: it finds one text view when built and empties that text on each
 * full bind. The no-argument bind does nothing.
 */
package app.feed.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evsanor.zubeteandroid.R;
import com.evsanor.pressreader.android.core.Service;

import app.preview.ArticlePreviewLayoutManager;
import app.feed.rows.FeedItem;
import app.feed.rows.ProgressItem;
import app.seltanix.article.ArticleSource2;
import app.pdf.PdfDocumentController;
import app.pelridor.ArticleListener;

public final class CaptionCell extends ParallaxViewHolder {

    public static final int viewType = 0;
    public TextView captionText;

    public CaptionCell(@NonNull View itemView) {
        super(itemView);
        captionText = itemView.findViewById(R.id.text);
    }

    @Override
    public final void bind(@NonNull Service service, @NonNull FeedItem item, @NonNull ArticleListener presenter, PdfDocumentController documentController, @NonNull ArticlePreviewLayoutManager manager, @NonNull ArticleSource2 adapter) {
        // The cast requires a ProgressItem; any other FeedItem throws ClassCastException before
        // the text is touched.
        ProgressItem progressItem = (ProgressItem) item;
        // Clearing the text keeps a recycled holder from showing the caption left over from a
        // previous row.
        captionText.setText(null);
    }

    @Override
    public final void bind() {
    }
}
