/*
 * Glide target that sets a loaded bitmap as the left compound drawable of an article details
 * view's toolbar title. When the separate title image view is present, that view takes the
 * drawable; otherwise the title text view does. In both cases the title text is emptied so that
 * only the image shows, and a cleared load removes the drawable again.
 */
package app.seltanix.article;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public final class BitmapDrawableTarget extends CustomTarget {
    public final ArticleDetailsView articleDetailsView;

    public BitmapDrawableTarget(final ArticleDetailsView articleDetailsView) {
        this.articleDetailsView = articleDetailsView;
    }

    @Override
    public final void onResourceReady(@NonNull final Object o, final Transition imageTransition) {
        // Glide delivers the resource as Object because the target is raw, so a resource that is
        // not a Bitmap would throw ClassCastException here.
        final Bitmap bitmap = (Bitmap)o;
        if (this.articleDetailsView.toolbarTitleImage != null) {
            final TextView toolbarTitleImage = this.articleDetailsView.toolbarTitleImage;
            final Resources resources = this.articleDetailsView.toolbarTitle.getResources();
            toolbarTitleImage.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(resources, bitmap), null, null, null);
        }
        else {
            final TextView toolbarTitle = this.articleDetailsView.toolbarTitle;
            final Resources resources2 = this.articleDetailsView.toolbarTitle.getResources();
            toolbarTitle.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(resources2, bitmap), null, null, null);
        }
        // This runs after both branches, so the title text is blanked even when the image goes to
        // the separate view.
        this.articleDetailsView.toolbarTitle.setText("");
    }

    /** The bitmap goes back to Glide, so the views drop the drawable made from it. */
    @Override
    public final void onLoadCleared(final android.graphics.drawable.Drawable placeholder) {
        if (this.articleDetailsView.toolbarTitleImage != null) {
            this.articleDetailsView.toolbarTitleImage.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        this.articleDetailsView.toolbarTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }
}
