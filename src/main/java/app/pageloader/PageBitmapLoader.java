/*
 * Produces the slider thumbnail for one page as a Single. It prefers a stored high-resolution
 * file, then renders from the controller's open archive, and falls back to a blank placeholder.
 * Between slow steps it checks whether the subscriber has gone and stops early. Only the finally
 * block emits: unless disposed, it caches any bitmap in the controller's shared bitmapCache under
 * a lock and passes the PageBitmap to onSuccess. Failures are logged and mark the result failed
 * instead of signalling an error.
 */
package app.pageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import app.imageloader.PageBitmapRenderer;

import app.pdf.PdfDocumentController;

import com.evsanor.pressreader.android.pageslider.PageSliderController;

import issue.layout.Page;
import issue.layout.PageRect;

import java.io.File;
import java.util.zip.ZipFile;

import logging.Logger;

import io.reactivex.rxjava3.core.SingleEmitter;

import io.reactivex.rxjava3.core.SingleOnSubscribe;

public final class PageBitmapLoader implements SingleOnSubscribe {
    public final PageSliderController controller;
    public final Page page;
    public final int height;

    public PageBitmapLoader(PageSliderController pageSliderController, Page page, int i) {
        this.controller = pageSliderController;
        this.page = page;
        this.height = i;
    }

    @Override
    public final void subscribe(SingleEmitter emitter) {
        PageSliderController controller = this.controller;
        Page page = this.page;
        int height = this.height;
        PageSliderController.PageBitmap result = new PageSliderController.PageBitmap();
        result.page = page;
        try {
            PageBitmapRenderer.RenderOptions renderOptions = new PageBitmapRenderer.RenderOptions();
            renderOptions.fromArchive = true;
            // Rendering reads page images from the zip archive the controller already holds, which
            // may be null.
            ZipFile zipFile = controller.zipFile;
            if (zipFile != null) {
                File zip = new File(zipFile.getName());
                // Only the file names are compared. When the open archive is the small-pages file,
                // inSampleSize is set to 0, which BitmapFactory handles as no subsampling.
                if (controller.document.getSmallPagesFile().getName().equals(zip.getName())) {
                    renderOptions.bitmapOptions.inSampleSize = 0;
                }
            }
            SingleEmitter createEmitter = emitter;
            if (createEmitter.isDisposed()) {
                // A return inside try still runs finally, which then sees the disposal and emits
                // nothing.
                return;
            }
            File file = controller.document.getThumbnailFile("slider", true, page.number, height);
            if (createEmitter.isDisposed()) {
                return;
            }
            Bitmap bitmap = null;
            boolean highRes;
            // An empty file counts as missing. A decode error is logged and leaves bitmap null,
            // but highRes stays true, so the renderer below gets the high-res path.
            if (file.exists() && file.length() > 0L) {
                BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
                decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
                try {
                    bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), decodeOptions);
                } catch (Throwable e) {
                    Logger.error(e);
                }
                highRes = true;
            } else {
                file = controller.document.getThumbnailFile("slider", false, page.number, height);
                highRes = false;
            }
            if (createEmitter.isDisposed()) {
                return;
            }
            if (bitmap == null) {
                bitmap = PageBitmapRenderer.render(file, controller.document, page.number, zipFile, 0, height, renderOptions);
            }
            if (createEmitter.isDisposed()) {
                return;
            }
            if (bitmap == null) {
                // Blank white page with the page's aspect ratio
                PageRect rect = page.rect;
                // For example, a 600 by 800 page rect at height 400 gives a 300 by 400 bitmap.
                bitmap = Bitmap.createBitmap((int) (rect.width * height * 1.0F / rect.height), height,
                        Bitmap.Config.RGB_565);
                new Canvas(bitmap).drawColor(-1);
                result.failed = true;
            }
            if (createEmitter.isDisposed()) {
                return;
            }
            PdfDocumentController pdfController = controller.pageVisibility;
            result.bitmap = bitmap;
            // rendered is true for a failed result, or for a low-res thumbnail when a PDF
            // controller exists. For example, low-res with a controller gives true, but the next
            // check makes it false if the page is already loaded and the result did not fail.
            result.rendered = !highRes && pdfController != null || result.failed;
            if (pdfController != null && !result.failed && pdfController.isPageLoaded(page.number)) {
                result.rendered = false;
            }
        } catch (Throwable e) {
            Logger.error(e);
            result.failed = true;
        } finally {
            SingleEmitter createEmitter = emitter;
            if (!createEmitter.isDisposed()) {
                // A result without a bitmap, as after an exception before any decoding, is emitted
                // but not cached.
                if (result.bitmap != null) {
                    synchronized (controller.bitmapCache) {
                        controller.bitmapCache.put(page, result);
                    }
                }
                createEmitter.onSuccess(result);
            }
        }
    }
}
