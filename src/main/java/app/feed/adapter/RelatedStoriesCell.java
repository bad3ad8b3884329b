/*
 * Article holder that adds a related-stories strip and animates it as the row scrolls. The scroll
 * offset shrinks a parallax placeholder and shifts each story sideways in a stagger that depends
 * on the child count.
 */
package app.feed.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.seltanix.views.RelatedStoriesView;
import com.evsanor.zubeteandroid.R;

import app.preview.ArticlePreviewLayoutManager;
import app.feed.rows.ArticleFeedItem;
import app.seltanix.article.ArticleSource2;
import app.pdf.PdfDocumentController;
import app.pelridor.ArticleListener;
import device.DeviceUtils;

public final class RelatedStoriesCell extends ArticleViewHolder {

    public static final int viewType = 0;
    public RelatedStoriesView relatedStories;

    public RelatedStoriesCell(@NonNull View itemView) {
        super(itemView);
        relatedStories = itemView.findViewById(R.id.related_stories);
    }

    @Override
    public final void onScrolled(int scrollOffset) {
        if (paralaxPlaceholder != null) {
            // The height is one fifth of the offset and is only updated when unset (-1) or
            // smaller. An offset of 500 sets 100, and a later 600 (height 120) is ignored.
            int height = scrollOffset / 5;
            if (lastHeight == -1 || lastHeight > height) {
                lastHeight = height;
                setParallaxHeight(lastHeight);
            }
        }

        RelatedStoriesView feature = relatedStories;
        int offsetX = 0;
        if (scrollOffset > 0) {
            // With width 1000, offset 300 and 3 children this is 400 + 300 / 3 = 500. Exactly 2
            // children divide the offset by 4 instead.
            offsetX = (int) (feature.storiesList.getWidth()/2.5) + scrollOffset / (feature.storiesList.getChildCount() == 2 ? 4 : 3);
        }
        // The first child subtracts the most margins. The count falls by one per child and goes
        // negative after three, which then adds margins.
        int offsetY = Math.min(feature.storiesList.getChildCount(), 3);

        // Stagger the stories; only ones already shifted to the right keep a translation
        for (int i = 0; i < feature.storiesList.getChildCount(); i++) {
            int margin = (int) (30 * DeviceUtils.density);
            int finalOffset = offsetX - offsetY * margin;
            // Children without a positive translation are pinned to 0, as is any non-positive
            // result. At density 2 (margin 60) with offset 500, children at 0.0F stay there.
            if (finalOffset <= 0 || !(feature.storiesList.getChildAt(i).getTranslationX() > 0.0F)) {
                finalOffset = 0;
            }
            feature.storiesList.getChildAt(i).setTranslationX(finalOffset);
            offsetY--;
        }
    }

    @Override
    public final void bind(@NonNull Service service, @NonNull ArticleFeedItem feedItem, @NonNull ArticleListener presenter, PdfDocumentController documentController, @NonNull ArticlePreviewLayoutManager manager, @NonNull ArticleSource2 adapter) {
        super.bind(service, feedItem, presenter, documentController, manager, adapter);
        // Layouts without the related-stories view skip story binding after the base bind.
        if (relatedStories == null) {
            return;
        }
        // A new listener wrapping the presenter is built on each bind.
        relatedStories.bindStories(feedItem.article.mediaList, manager.previewMode, new RelatedStoriesListener(presenter));
    }
}
