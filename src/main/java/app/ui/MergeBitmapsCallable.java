/*
 * Renders every layer of one page of the adapter's issue and flattens them into a single bitmap,
 * as a Callable so the work can run on an executor and return its result. Layers are drawn in
 * array order, so later layers cover earlier ones.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import app.imageloader.PageBitmapRenderer;

import com.evsanor.pressreader.android.view.PagesView;

import java.util.concurrent.Callable;

/** Draws all layers of a page onto one bitmap sized like the first layer. */
public final class MergeBitmapsCallable implements Callable {
    public final PagesView.IssuePagesAdapter pageHolder;
    public final int page;

    public MergeBitmapsCallable(PagesView.IssuePagesAdapter issuePagesAdapter, int page) {
        this.pageHolder = issuePagesAdapter;
        this.page = page;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        PagesView.IssuePagesAdapter issuePagesAdapter = this.pageHolder;
        int page = this.page;
        Bitmap[] layers = PageBitmapRenderer.renderLayers(issuePagesAdapter.getIssue(), page);
        Bitmap bitmap = null;
        // Returns null when rendering gives no layers at all.
        if (layers == null || layers.length == 0) {
            return null;
        }
        // The first layer sets the result's width, height and config, so a null first layer also
        // yields null even if later layers exist.
        if (layers[0] != null) {
            bitmap = Bitmap.createBitmap(layers[0].getWidth(), layers[0].getHeight(), layers[0].getConfig());
            Canvas canvas = new Canvas(bitmap);
            for (Bitmap layer : layers) {
                if (layer != null) {
                    // An identity Matrix and a null paint draw each layer unscaled at the top-left
                    // corner. Parts of a layer larger than the first are cropped, and null layers
                    // are skipped.
                    canvas.drawBitmap(layer, new Matrix(), null);
                }
            }
        }
        return bitmap;
    }
}
