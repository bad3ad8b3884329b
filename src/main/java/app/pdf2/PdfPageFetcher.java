/*
 * Glide DataFetcher that turns one article's region of a PDF page into a PNG stream. The
 * constructor fixes the output size from the requested width and the article rectangle. loadData
 * scales that rectangle, less a margin on each side, to the output width and asks the page's
 * PdfDocument to draw the slice. If no document is open or drawing fails, it decodes the cached
 * article image file instead. Glide then gets either a ByteArrayInputStream or a RuntimeException.
 */
package app.pdf2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.storage2.ArticleImageFiles;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import ep.odyssey.PdfDocument;

import issue.layout.ArticleLayout;
import issue.layout.Page;
import issue.layout.PageRect;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import logging.Logger;

public final class PdfPageFetcher implements DataFetcher<InputStream> {
    public final PdfPageSource source;
    public final int width;
    public final int height;

    /**
     * A positive width keeps the article's aspect ratio, capped at the requested height. For a
     * 400x600 rectangle with i=200 and i2=500, height = min(500, 600*200/400) = 300. A width of
     * zero or less doubles the rectangle to 800x1200.
     */
    public PdfPageFetcher(PdfPageSource pdfPageSource, int i, int i2) {
        this.source = pdfPageSource;
        int min;
        if (i > 0) {
            this.width = i;
            PageRect pageRect = pdfPageSource.layout.rect;
            min = Math.min(i2, (pageRect.height * i) / pageRect.width);
        } else {
            PageRect pageRect2 = pdfPageSource.layout.rect;
            this.width = pageRect2.width * 2;
            min = pageRect2.height * 2;
        }
        this.height = min;
    }

    @Override
    public final com.bumptech.glide.load.DataSource getDataSource() {
        return com.bumptech.glide.load.DataSource.LOCAL;
    }

    @Override
    public final void cancel() {
    }

    @Override
    public final void loadData(Priority priority, DataFetcher.DataCallback<? super InputStream> callback) {
        int i = this.width;
        int margin = this.source.margin;
        ArticleLayout articleLayout = this.source.layout;
        int insets = margin * 2;
        // The scale makes the inset slice fill the bitmap width. With width 200, rect width 420
        // and margin 10, f = 200/400 = 0.5.
        float f = ((float) i) / ((float) (articleLayout.rect.width - insets));
        // RGB_565 has no alpha channel and uses two bytes per pixel.
        Bitmap createBitmap = Bitmap.createBitmap(i, this.height, Bitmap.Config.RGB_565);
        Page page = articleLayout.pageInfo.page;
        // A null document skips rendering and goes straight to the fallback.
        PdfDocument openDocument = this.source.documents.getDocument(page.number);
        boolean renderPageSliceToBitmap = false;
        if (openDocument != null) {
            // Source offsets are the rectangle origin plus the margin, scaled by f and clamped at
            // zero. With left 40, margin 10 and f 0.5, the x offset is 25.
            renderPageSliceToBitmap = openDocument.renderPageSliceToBitmap(createBitmap, page.number, Math.max(0, (int) (((float) (articleLayout.rect.left + margin)) * f)), Math.max(0, (int) (((float) (articleLayout.rect.top + margin)) * f)), articleLayout.rect.width - insets, articleLayout.rect.height - insets, f, f);
        }
        if (!renderPageSliceToBitmap) {
            // Fall back to a cached image of the page
            try {
                // The article's image file of the issue's PDF, at the requested width.
                File cachedFile = ArticleImageFiles.createImage(articleLayout, i, false);
                if (cachedFile == null || !cachedFile.exists()) {
                    Logger.INSTANCE.warn("Loading image from cache failed", new Object[0]);
                } else {
                    // The decoded bitmap replaces the blank one and keeps the cached file's own
                    // size, not width x height.
                    createBitmap = BitmapFactory.decodeFile(cachedFile.getAbsolutePath());
                    // decodeFile returns null for an unreadable image, which leaves this a
                    // failure.
                    renderPageSliceToBitmap = createBitmap != null;
                }
            } catch (Throwable th) {
                // Errors in the fallback are only logged, so control still reaches the failure
                // callback.
                Logger.logException(th);
            }
        }
        if (renderPageSliceToBitmap) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value is ignored.
            createBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            callback.onDataReady(new ByteArrayInputStream(byteArrayOutputStream.toByteArray()));
            return;
        }
        callback.onLoadFailed(new RuntimeException("PDF Rendering failed"));
    }

    @Override
    public final Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public final void cleanup() {
    }
}
