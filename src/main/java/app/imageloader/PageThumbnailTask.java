/*
 * Produces a page thumbnail for a library item and hands it to an ImageView. The constructor binds
 * the view with the page index as tag and clears its image. run decodes a cached thumbnail file,
 * trying a second variant only when no PDF document is given. Otherwise it renders the page
 * through PageBitmapRenderer from the PDF or from the item's pages ZIP. The result goes through
 * postBitmap, which drops it if the view has meanwhile been bound to another page.
 */
package app.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import app.consumers.MyLibraryItem;

import ep.odyssey.PdfDocument;

import issue.layout.IssueLayout;
import issue.layout.PageRect;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

import logging.Logger;

public class PageThumbnailTask extends ImageLoadTask {
    public final MyLibraryItem document;
    public final Integer pageIndex;

    public final PdfDocument pdfDocument;
    public final int thumbWidth;

    public PageThumbnailTask(final PdfDocument pdfDocument, ImageView thumbnail, MyLibraryItem document, int pageIndex, int thumbWidth) {
        super("LoadPageThumbnailTask");
        // Tagging with the page index means that reusing this view for another page makes this
        // task stale.
        this.target.bind(thumbnail, Integer.valueOf(pageIndex), true);
        this.pageIndex = Integer.valueOf(pageIndex);
        this.document = document;
        this.thumbWidth = thumbWidth;
        this.pdfDocument = pdfDocument;
    }

    @Override
    public void run() {
        // Without a layout the bitmap stays null and, since postBitmap skips nulls, nothing is
        // posted.
        IssueLayout layout = document.issueLayout != null ? document.issueLayout : IssueLayout.load(document);
        File thumbFile;
        Bitmap bitmap = null;
        if (layout != null) {
            thumbFile = document.getThumbnailFile("thumbnail_toc", true, pageIndex.intValue(), 0);
            // The boolean argument selects between two thumbnail file variants, and the false one
            // is tried only with no PDF open and the true one missing.
            if (pdfDocument == null && !thumbFile.exists()) {
                thumbFile = document.getThumbnailFile("thumbnail_toc", false, pageIndex.intValue(), 0);
            }
            if (thumbFile.exists()) {
                bitmap = BitmapFactory.decodeFile(thumbFile.getAbsolutePath());
            } else if (layout.getPage(pageIndex) != null) {
                PageRect pageRect = layout.getPage(pageIndex).rect;
                // The height keeps the page's aspect ratio: a 600x800 page at thumbWidth 150 gives
                // 800*150/600 = 200, with integer division truncating. Page width must be
                // non-zero.
                int thumbHeight = (pageRect.height * thumbWidth) / pageRect.width;
                PageBitmapRenderer.RenderOptions options = new PageBitmapRenderer.RenderOptions();
                options.isThumbnail = true;
                options.pdfDocument = pdfDocument;
                // Without a PDF document the page is rendered from the issue's pages archive.
                ZipFile z = null;
                try {
                    if (pdfDocument == null) {
                        z = new ZipFile(document.getPagesFile());
                    }
                    // Render failures are logged and leave bitmap null.
                    bitmap = PageBitmapRenderer.render(thumbFile, document, pageIndex, z, thumbWidth, thumbHeight, options);
                } catch (Throwable e) {
                    Logger.log(e);
                } finally {
                    // The archive is closed whether or not rendering succeeded, and a close error
                    // is only logged.
                    if (z != null) {
                        try {
                            z.close();
                        } catch (IOException e2) {
                            Logger.log(e2);
                        }
                    }
                }
            }
        }
        // With forceLoad false a null bitmap is not posted, so the view stays cleared with any
        // fallback still visible.
        target.postBitmap(bitmap, false);
    }
}
