/*
 * A Runnable posted to a target view that puts a loaded bitmap into that view. It acts only if the
 * holder's tag still matches the view and the owning task is not cancelled.
 */
package app.imageloader;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import app.ui.BitmapViewListener;

public final class BitmapApplier implements Runnable {
    public final ImageLoadTask.TargetHolder holder;
    public final View view;
    public final Bitmap bitmap;

    public BitmapApplier(ImageLoadTask.TargetHolder holder, View view, Bitmap bitmap) {
        this.holder = holder;
        this.view = view;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        ImageLoadTask.TargetHolder h = this.holder;
        View v = this.view;
        Bitmap b = this.bitmap;
        // This check runs again because the view may have been rebound to another image while this
        // runnable waited in the queue, and drawing then would show the wrong picture.
        if (h.isTagValid() && !h.getTask().isCancelled()) {
            if (v instanceof BitmapViewListener) {
                ((BitmapViewListener) v).setViewImageBitmap(b);
            } else if (v instanceof ImageView) {
                ((ImageView) v).setImageBitmap(b);
            }
            // A null view skips both image setters and this visibility change, but the fallback is
            // still hidden.
            if (v != null) {
                v.setVisibility(View.VISIBLE);
            }
            // The optional placeholder is hidden once the real image is shown, and bind makes it
            // visible again.
            if (h.fallbackView != null && h.fallbackView.get() != null) {
                h.fallbackView.get().setVisibility(View.INVISIBLE);
            }
        }
    }
}
