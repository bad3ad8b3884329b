/*
 * Glide target for a gallery page that replaces the spinner with the loaded image. On success it
 * hides the progress bar, shows the drawable and resets the zoom to 1. When Glide clears the
 * request, the placeholder is shown instead.
 */
package app.gallery;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ProgressBar;

import com.evsanor.pressreader.android.view.TouchImageView;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

public final class ImageLoadCallback extends CustomViewTarget<TouchImageView, Drawable> {
    public final ProgressBar progressBar;
    public final TouchImageView imageView;

    @Override
    public final void onResourceReady(Drawable obj, Transition transition) {
        Drawable drawable = (Drawable) obj;
        this.progressBar.setVisibility(View.GONE);
        this.imageView.setImageDrawable(drawable);
        // Zoom is reset after the drawable is set, so the new image starts unzoomed.
        this.imageView.setZoom(1.0f);
    }

    /** A failed load only hides the spinner; the view keeps what it showed. */
    @Override
    public final void onLoadFailed(Drawable errorDrawable) {
        this.progressBar.setVisibility(View.GONE);
    }

    @Override
    protected final void onResourceCleared(Drawable placeholder) {
        this.imageView.setImageDrawable(placeholder);
    }

    public ImageLoadCallback(ProgressBar progressBar, TouchImageView touchImageView) {
        // The same view is both Glide's target and imageView, so loads and clears act on one view.
        super(touchImageView);
        this.progressBar = progressBar;
        this.imageView = touchImageView;
    }
}
