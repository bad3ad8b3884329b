/*
 * Glide target that sets a loaded drawable as the left compound drawable of the toolbar title
 * image view when that view exists, or else of the title text view, and then clears the title
 * text.
 */
package app.seltanix.article;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public final class DrawableTarget extends CustomTarget {
    public final ArticleDetailsView articleDetailsView;

    public DrawableTarget(final ArticleDetailsView articleDetailsView) {
        this.articleDetailsView = articleDetailsView;
    }

    @Override
    public final void onLoadCleared(final Drawable drawable) {
    }

    @Override
    public final void onResourceReady(@NonNull final Object o, final Transition imageTransition) {
        final Drawable drawable = (Drawable)o;
        if (this.articleDetailsView.toolbarTitleImage != null) {
            this.articleDetailsView.toolbarTitleImage.setCompoundDrawablesWithIntrinsicBounds(drawable, (Drawable)null, (Drawable)null, (Drawable)null);
        }
        else {
            this.articleDetailsView.toolbarTitle.setCompoundDrawablesWithIntrinsicBounds(drawable, (Drawable)null, (Drawable)null, (Drawable)null);
        }
        // Null text empties the title in both branches.
        this.articleDetailsView.toolbarTitle.setText((CharSequence)null);
    }
}
