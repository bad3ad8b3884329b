/*
 * An abstract, cloneable description of a bitmap load, holding priority, an enabled flag and a fit
 * mode, from which subclasses build a Glide request for a given view.
 */
package app.imageloader;

import android.graphics.Bitmap;
import android.view.View;

import logging.Logger;

public abstract class BitmapRequest implements Cloneable {
    public int priority;
    public boolean enabled;
    public ImageLoaderManager.FitMode fitMode;

    /**
     * The defaults are enabled and fitting by width.
     */
    public BitmapRequest() {
        fitMode = ImageLoaderManager.FitMode.Width;
        enabled = true;
    }

    @Override
    public final Object clone() {
        // This is a shallow field copy. Because the class implements Cloneable the catch is not
        // reached, and if it were, it would log and return null.
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            Logger.log(e);
            return null;
        }
    }

    public abstract com.bumptech.glide.RequestBuilder<Bitmap> createRequest(View view);
}
