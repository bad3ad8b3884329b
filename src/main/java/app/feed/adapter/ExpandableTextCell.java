/*
 * Article row holder that shares a fixed four-line budget between the title and the preview text.
 * When binding, it measures the summary at the card width with the title's paint. The title gets
 * up to four lines and the subtitle gets the rest, and the subtitle is hidden when nothing is
 * left. Swiping and dragging are turned off. The image is sized to a 3:2 box.
 */
package app.feed.adapter;

import android.text.Layout;
import android.text.StaticLayout;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.evsanor.zubeteandroid.R;

import app.preview.ArticlePreviewLayoutManager;
import app.feed.preview.TextViewRegistry;
import app.feed.rows.ArticleFeedItem;
import app.seltanix.article.ArticleSource2;
import app.pdf.PdfDocumentController;
import app.pelridor.ArticleListener;
import device.DeviceUtils;
import issue.layout.ArticleLayout;

public final class ExpandableTextCell extends ArticleViewHolder {

    public final static int viewType = 0;

    public ExpandableTextCell(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public final void unbind() {
        super.unbind();
        // Release happens after the base unbind, returning the title view to the shared registry
        // so it is not held by a recycled holder.
        TextViewRegistry.INSTANCE.release(titleView);
    }

    @Override
    public final boolean canSwipe() {
        // Rows of this type cannot be swiped away.
        return false;
    }

    @Override
    public final boolean canDrag() {
        // Rows of this type cannot be reordered by dragging.
        return false;
    }

    @Override
    public final void bindArticle(@NonNull ArticleFeedItem feedItem, @NonNull ArticleListener presenter, PdfDocumentController documentController, @NonNull ArticlePreviewLayoutManager manager, @NonNull ArticleSource2 adapter) {
        super.bindArticle(feedItem, presenter, documentController, manager, adapter);
        // The width comes from the preview width less 24 dp of padding; at density 2 and 700 that
        // leaves 652.
        int cardWidth = manager.width - ((int) (24 * DeviceUtils.density));
        // A zero or negative width, such as before the preview width is known, skips the line
        // limits and leaves the previous settings in place.
        if (cardWidth > 0) {
            itemView.setTag(R.string.home_feed_single_cell_is_left, feedItem.isBookmarked);
            // The summary gets up to four lines, the preview text the lines left over
            String input = feedItem.article.getSummary(true) != null ? feedItem.article.getSummary(true).text : "";
            // The layout only measures; it is never drawn. A missing summary is measured as an
            // empty string instead of being dereferenced.
            StaticLayout summaryLayout = new StaticLayout(input, titleView.getPaint(), cardWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, true);
            // A summary that lays out in 6 lines gives the title 4; one that lays out in 2 gives
            // it 2.
            int maxLines = Math.min(4, summaryLayout.getLineCount());
            titleView.setMaxLines(maxLines);
            if (subtitleView != null) {
                // With 6 summary lines this is max(0, -2) = 0, so the subtitle is hidden; with 2
                // it keeps 2 lines.
                maxLines = Math.max((int) 0, 4 - summaryLayout.getLineCount());
                subtitleView.setVisibility(maxLines > 0 ? View.VISIBLE : View.GONE);
                subtitleView.setMaxLines(maxLines);
                subtitleView.setText(feedItem.article.getPreviewText());
            }
        }
    }

    @Override
    public final ViewGroup.LayoutParams getImageLayoutParams(int sectionIndex, ArticleLayout articleLayout) {
        int width;
        int paddingLeft = itemView.getPaddingLeft();
        // A measured image width is preferred, which keeps the size stable after the first layout.
        if (imageView.getWidth() > 0) {
            width = imageView.getWidth();
        } else {
            // Before measuring, the width is estimated from the section value less three paddings,
            // halved: 700 with padding 20 gives (700 - 60) / 2 = 320.
            width = (sectionIndex - paddingLeft * 3) / 2;
        }
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.width = width;
        // The height is two thirds of the width with integer division, so 320 gives 213.
        lp.height = (width * 2) / 3;
        return lp;
    }


}
