/*
 * ViewPager adapter that shows one article layout per page. Each page inflates a gallery item,
 * fills in its title, author and page index, and loads the article image with Glide into a
 * zoomable view. The page view itself is the key object, which isViewFromObject and destroyItem
 * rely on. Single taps go to ArticleTapListener, which toggles the gallery's scrollEnabled flag
 * and the text overlay that instantiateItem first sets from that flag.
 */
package app.gallery;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.RequestBuilder;
import com.evsanor.pressreader.android.reading.simple.ArticleGallery;
import com.evsanor.pressreader.android.view.TouchImageView;
import com.evsanor.zubeteandroid.R;

import app.di4.AppContainer;
import app.pdf.PdfDocumentController;
import images.ArticleImageRequests;
import issue.layout.ArticleLayout;
import issue.layout.TextBlock;

import java.util.List;

public final class ArticleGalleryAdapter extends androidx.viewpager.widget.PagerAdapter {
    public final ArticleGallery gallery;
    public final PdfDocumentController documentController;
    /**
     * Holds ArticleLayout items; their order gives the page positions.
     */
    public final List layouts;

    public ArticleGalleryAdapter(ArticleGallery articleGallery, List list, PdfDocumentController pdfDocumentController) {
        this.gallery = articleGallery;
        this.layouts = list;
        this.documentController = pdfDocumentController;
    }

    @Override
    public final int getCount() {
        return this.layouts.size();
    }

    @Override
    public final boolean isViewFromObject(View view, Object obj) {
        // instantiateItem returns the page view as its key, so an identity check is enough.
        return view == obj;
    }

    @Override
    public final Object instantiateItem(ViewGroup viewGroup, int i) {
        // attachToRoot is false, so the view is added explicitly below and can be returned as the
        // page key.
        View inflate = LayoutInflater.from(this.gallery.getContext()).inflate(R.layout.article_gallery_item, viewGroup, false);
        ArticleLayout articleLayout = (ArticleLayout) this.layouts.get(i);
        viewGroup.addView(inflate);
        TouchImageView touchImageView = (TouchImageView) inflate.findViewById(com.evsanor.zubeteandroid.R.id.image);
        touchImageView.setOnDoubleTapListener(new ArticleTapListener(this, inflate));
        TextView textView = (TextView) inflate.findViewById(com.evsanor.zubeteandroid.R.id.title);
        TextView textView2 = (TextView) inflate.findViewById(R.id.index);
        TextView textView3 = (TextView) inflate.findViewById(R.id.author);
        ProgressBar progressBar = (ProgressBar) inflate.findViewById(R.id.progressBar);
        // 4 and 0 are View.INVISIBLE and View.VISIBLE, so the overlay is hidden while scrolling is
        // enabled.
        inflate.findViewById(R.id.dataLayout).setVisibility(this.gallery.scrollEnabled ? 4 : 0);
        // Shows a 1-based position over the total; for example, the third of five layouts passes 3
        // and 5 to title_page. indexOf returns the first matching layout.
        textView2.setText(AppContainer.peekInstance().context.getString(R.string.title_page, Integer.valueOf(this.layouts.indexOf(articleLayout) + 1), Integer.valueOf(getCount())));
        // The index text is hidden when the gallery has a single page.
        textView2.setVisibility(getCount() <= 1 ? View.INVISIBLE : View.VISIBLE);
        // Texts are cleared before being filled, so a missing author or title shows as empty.
        textView3.setText("");
        TextBlock textBlock2 = articleLayout.author;
        if (textBlock2 != null) {
            textView3.setText(textBlock2.text);
        }
        textView.setText("");
        TextBlock textBlock3 = articleLayout.title;
        if (textBlock3 != null) {
            textView.setText(textBlock3.text);
        }
        // The spinner stays visible until ImageLoadCallback hides it, on either success or
        // failure.
        progressBar.setVisibility(View.VISIBLE);
        // Integer.MIN_VALUE is Glide's Target.SIZE_ORIGINAL, so the image is not downscaled to the
        // view's size; the request itself is built with the gallery's maximum image width.
        RequestBuilder request = (RequestBuilder) com.bumptech.glide.Glide.with(touchImageView).load(ArticleImageRequests.create(this.documentController, articleLayout, ArticleGallery.imageMaxWidthOf(this.gallery))).override(Integer.MIN_VALUE, Integer.MIN_VALUE);
        request.into(new ImageLoadCallback(progressBar, touchImageView));
        return inflate;
    }

    @Override
    public final void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        // Removes exactly the view that instantiateItem() added for this position.
        viewGroup.removeView((View) obj);
    }
}
