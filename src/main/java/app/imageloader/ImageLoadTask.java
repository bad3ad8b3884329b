/*
 * The base for cancellable image-loading tasks that bind to a target view through a tag and
 * deliver a bitmap back to that view. bind writes the tag onto the view under R.id.add_comment,
 * and isTagValid later compares it, so rebinding the view to a different tag turns older tasks
 * stale. loadBitmap reads a cached file or downloads it through a temporary file, checking
 * isActive between slow steps and returning null once stale. postBitmap posts a BitmapApplier to
 * the view, which repeats the same checks before drawing.
 */
package app.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import app.account.NetworkUtils;
import app.catalog4.ServerRequest;
import app.ui.BitmapViewListener;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.TaskExecutor;
import com.evsanor.zubeteandroid.R;

import java.io.File;
import java.lang.ref.WeakReference;

import files.FileUtils;

import logging.Logger;

public abstract class ImageLoadTask extends TaskExecutor.CancellableTask {
    /**
     * This is an inner class so the holder can read its task's cancellation state through getTask.
     */
    public final TargetHolder target = new TargetHolder();

    public final class TargetHolder {
        /**
         * The views are held weakly so a pending task does not keep a discarded view alive.
         */
        public WeakReference<View> fallbackView;
        public Object tag;
        public WeakReference<View> view;

        /**
         * Call this before the task runs, because the tag stored here is what every later validity
         * check compares against. clearImage blanks the view so an old picture is not shown while
         * loading.
         */
        public final void bind(View v, Object tag, boolean clearImage) {
            this.tag = tag;
            this.view = new WeakReference<>(v);
            ImageLoaderManager imageLoaderManager = ImageLoaderManager.instance;
            if (v != null) {
                // With a null view the tag is kept but has nothing to match, so isTagValid reports
                // false.
                v.setTag(R.id.add_comment, tag);
            }
            if (clearImage) {
                if (v instanceof BitmapViewListener) {
                    ((BitmapViewListener) v).setViewImageBitmap(null);
                } else if (v instanceof ImageView) {
                    ((ImageView) v).setImageBitmap(null);
                }
            }
            if (this.fallbackView != null && this.fallbackView.get() != null) {
                this.fallbackView.get().setVisibility(View.VISIBLE);
            }
        }

        /**
         * A null bitmap is dropped here, so use postBitmap with forceLoad to push a null that
         * clears the view.
         */
        public final void setBitmap(Bitmap bitmap) {
            postBitmap(bitmap, false);
        }

        public final void postBitmap(Bitmap bitmap, boolean forceLoad) {
            // This is checked here and again inside BitmapApplier, since the view can be rebound
            // between posting and running.
            if ((forceLoad || bitmap != null) && isTagValid() && !ImageLoadTask.this.isCancelled()) {
                View v = view.get();
                v.post(new BitmapApplier(this, v, bitmap));
            }
        }

        // True while the target view is still tagged for this task's image.
        public final boolean isTagValid() {
            View targetTemp = null;
            if (this.view != null) {
                targetTemp = this.view.get();
            }
            // A collected view or a missing tag counts as stale.
            if (targetTemp == null || this.tag == null) {
                return false;
            }
            ImageLoaderManager imageLoaderManager = ImageLoaderManager.instance;
            // Matching uses equals, so two tasks bound with Integer 3 to the same view both pass.
            return this.tag.equals(targetTemp.getTag(R.id.add_comment));
        }

        ImageLoadTask getTask() {
            return ImageLoadTask.this;
        }
    }

    public ImageLoadTask(String name) {

    }

    /**
     * loadBitmap polls this between file, network and decode steps so a stale task stops early.
     */
    public final boolean isActive() {
        return this.target.isTagValid() && !isCancelled();
    }

    public final int getTargetHash() {
        // ImageExecutor keys running tasks by this value. When the view is gone the task's own
        // hash is used, so that task gets a key of its own.
        return (this.target.view == null || this.target.view.get() == null) ? super.hashCode() : this.target.view.get().hashCode();
    }

    // Decodes the cached file, or downloads it to a temporary file first when missing.
    public final Bitmap loadBitmap(Service service, File file, String path) {
        try {
            Bitmap bmp = null;
            if (!isActive()) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 takes 2 bytes per pixel instead of 4 for ARGB_8888, halving memory, but it
            // drops alpha.
            options.inPreferredConfig = Bitmap.Config.RGB_565;

            // An empty file is treated as absent and falls through to a download.
            if (file.exists() && file.length() > 0) {
                try {
                    // Decode errors, including OutOfMemoryError, are logged and treated as a cache
                    // miss.
                    bmp = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                } catch (Throwable e) {
                    Logger.log(e);
                }
            }
            if (!isActive()) {
                return null;
            }
            if (bmp != null) {
                return bmp;
            }
            // When isNetworkStateChanged returns false, no download is attempted and the result is
            // null.
            if (!NetworkUtils.isNetworkStateChanged()) {
                return null;
            }
            // Downloading into a sibling file such as "abc_tmp" for "abc" keeps the cache file
            // untouched until a non-empty download exists.
            File tmpFile = new File(file.getParent(), file.getName() + "_tmp");
            if (ServerRequest.downloadContent(service, path, tmpFile)) {
                if (!isActive()) {
                    // The view was rebound during the download, so the data is discarded.
                    tmpFile.delete();
                    return null;
                }
                try {
                    if (tmpFile.exists() && tmpFile.length() > 0) {
                        Bitmap bmp2 = BitmapFactory.decodeFile(tmpFile.getAbsolutePath(), options);
                        // The copy follows decoding, so a decode that throws leaves the cache
                        // unchanged, while one that merely returns null still copies.
                        FileUtils.copyFile(tmpFile, file, false);
                        bmp = bmp2;
                    }
                } catch (Throwable e) {
                    Logger.log(e);
                }
            }
            // The temporary file is removed once the download attempt is over, whether or not it
            // succeeded.
            tmpFile.delete();
            // The view may have been rebound while downloading or decoding.
            if (!isActive()) {
                return null;
            }
            return bmp;
        } catch (Throwable e) {
            Logger.log(e);
        }
        return null;
    }
}
