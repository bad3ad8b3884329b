/*
 * Pre-renders the first page of the item's PDF into the pdf cache on a background thread: once at
 * a scale that fits the screen's shorter side and, when DeviceUtils.screenClass is 3 or more,
 * again at a zoom scale. Work stops when the item has a pending update, checked before opening and
 * again between the two renders, and the controller is released in every case.
 */
package app.consumers;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.evsanor.pressreader.android.core.TaskExecutor;

import ep.odyssey.PdfDocument;

import app.di4.AppContainer;
import device.DeviceUtils;
import logging.Logger;
import app.pdf.PdfDocumentController;
import app.ui.ViewLayoutUtils;

public final class PageRenderTask extends TaskExecutor.CancellableTask {
    public final LibraryItemDownloader owner;

    public PageRenderTask(LibraryItemDownloader owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        PdfDocumentController renderer = null;
        try {
            if (owner.document.hasPendingUpdate()) {
                return;
            }
            renderer = new PdfDocumentController(owner.document, false);
            final PdfDocument doc = renderer.getDocument(1);
            // No document or no pages means nothing to render.
            if (doc == null || doc.getPageCount() < 1) {
                return;
            }

            final Context context = AppContainer.peekInstance().context;
            final Display mDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            final DisplayMetrics mDisplayMetrics = new DisplayMetrics();
            mDisplay.getMetrics(mDisplayMetrics);

            final int pageWidth = (int) doc.getWidth(1);
            final int pageHeight = (int) doc.getHeight(1);
            // A page without positive height is not rendered at all; one without positive width is
            // skipped at the check below.
            if (pageHeight <= 0) {
                return;
            }

            final int statusBarHeight = DeviceUtils.getStatusBarHeight(context);
            // The shorter screen side, with the status bar height added to the height: 1080 x 2220
            // with an 80 px bar gives min(2300, 1080) = 1080, so a 612-wide page gets scale 1.765
            // and file page-176.
            final int width =
                    Math.min(mDisplayMetrics.heightPixels + statusBarHeight, mDisplayMetrics.widthPixels);
            if (pageWidth > 0) {
                final float scale = width / (float) pageWidth;
                LibraryItemDownloader.renderPageToCache(owner, scale, renderer);

                if (owner.document.hasPendingUpdate()) return;

                if (DeviceUtils.screenClass >= 3) {
                    float zoomScale = 1;
                    final boolean isFullScreenMode =
                            AppContainer.peekInstance().getUserPreferences().isFullScreenMode(owner.document.getCid());
                    if (isFullScreenMode) {
                        // Full screen uses the longer side instead: 2300 / 612 = 3.76.
                        zoomScale =
                                Math.max(mDisplayMetrics.heightPixels + statusBarHeight, mDisplayMetrics.widthPixels) / (float) pageWidth;
                    } else {
                        // Otherwise the height budget starts from the shorter side and, outside
                        // immersive mode, loses both insets and both bars.
                        int viewportHeight = width;
                        if (!AppContainer.peekInstance().getUserPreferences().immersiveMode) {
                            viewportHeight -= ViewLayoutUtils.getTopInset();
                            viewportHeight -= statusBarHeight;
                            viewportHeight -= ViewLayoutUtils.getBottomInset();
                            viewportHeight -= DeviceUtils.getNavigationBarHeight(context);
                        }
                        final float zoomHeight = viewportHeight / (float) pageHeight;
                        // The longer side is split over two page widths, and the smaller scale
                        // meets both limits, e.g. min(880 / 792, 2300 / 1224) = min(1.11, 1.88) =
                        // 1.11.
                        final float zoomWidth = Math.max(mDisplayMetrics.heightPixels + statusBarHeight, mDisplayMetrics.widthPixels) / (float) (pageWidth * 2);
                        zoomScale = Math.min(zoomHeight, zoomWidth);
                    }
                    LibraryItemDownloader.renderPageToCache(owner, zoomScale, renderer);
                }
            }
        } catch (Throwable th) {
            // Errors are logged, never rethrown to the executor.
            Logger.error(th);
        } finally {
            if (renderer != null) {
                renderer.release();
            }
        }
    }
}
