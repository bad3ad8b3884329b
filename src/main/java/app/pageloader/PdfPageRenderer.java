/*
 * Makes sure a high-resolution slider thumbnail for one page exists on disk by rendering it from
 * the loaded PDF document, then emits the page. It renders only when the file is empty and the PDF
 * controller reports the page loaded, and it retries once after a wait. Early returns and caught
 * errors all pass through finally. There, if the subscriber is still attached, the page number is
 * added to the shared loadedPageIds set when the file has content, and then the page is emitted.
 */
package app.pageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import ep.odyssey.PdfDocument;

import app.consumers.MyLibraryItem;

import app.imageloader.PageBitmapRenderer;
import app.imageloader.PageBitmapRenderer.RenderOptions;

import app.pdf.PdfDocumentController;

import com.evsanor.pressreader.android.pageslider.PageSliderController;

import issue.layout.Page;

import java.io.File;
import java.util.zip.ZipFile;

import logging.Logger;

import io.reactivex.rxjava3.core.SingleEmitter;

import io.reactivex.rxjava3.core.SingleOnSubscribe;

public final class PdfPageRenderer implements SingleOnSubscribe<Page> {
    public final PageSliderController pageSlider;
    public final Page pageInfo;
    public final PdfDocumentController renderer;

    public PdfPageRenderer(PageSliderController pageSliderController, Page page, PdfDocumentController pdfDocumentController) {
        this.pageSlider = pageSliderController;
        this.pageInfo = page;
        this.renderer = pdfDocumentController;
    }

    @Override
    public void subscribe(SingleEmitter<Page> emitter) {
        File file = null;
        try {
            file = this.pageInfo.issue.getThumbnailFile("slider", true, this.pageInfo.number, this.pageSlider.itemImageHeight);
            SingleEmitter<Page> createEmitter = emitter;
            if (createEmitter.isDisposed()) {
                return;
            }
            // A non-empty file counts as done, so nothing is rendered and finally only records the
            // page and emits it.
            if (file.length() == 0L) {
                MyLibraryItem libraryItem = this.pageInfo.issue;
                // When the page is not loaded yet or has no document, the method returns without
                // rendering; finally still emits the page but does not record it, because the file
                // is still empty.
                if (!this.renderer.isPageLoaded(this.pageInfo.number)) {
                    return;
                }
                PdfDocument document = this.renderer.getDocument(this.pageInfo.number);
                if (document == null) {
                    return;
                }
                RenderOptions renderOptions = new RenderOptions();
                renderOptions.fromPdf = true;
                renderOptions.document = document;
                renderOptions.bitmapOptions = new BitmapFactory.Options();
                renderOptions.bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
                if (createEmitter.isDisposed()) {
                    return;
                }
                // The return value is ignored; success is judged only by whether the file has
                // gained content.
                PageBitmapRenderer.render(file, libraryItem, this.pageInfo.number, (ZipFile) null, 0, this.pageSlider.itemImageHeight, renderOptions);
                if (file.length() == 0L) {
                    // Wait about three seconds, then render once more unless disposed meanwhile
                    long remaining = 3000L;
                    boolean retry = true;
                    try {
                        // The wait is 3000 sleeps of 1 ms with a disposal check before each, so it
                        // ends early once the subscriber goes.
                        for (; remaining > 0L && !createEmitter.isDisposed(); remaining -= 1L) {
                            Thread.sleep(1L);
                        }
                    } catch (Throwable th) {
                        Logger.error(th);
                        retry = false;
                    }
                    if (retry && createEmitter.isDisposed()) {
                        retry = false;
                    }
                    if (!retry) {
                        return;
                    }
                    PageBitmapRenderer.render(file, libraryItem, this.pageInfo.number, (ZipFile) null, 0, this.pageSlider.itemImageHeight, renderOptions);
                }
                // Once the high-res file has content, the low-res thumbnail for the same page and
                // height is deleted.
                if (file.length() > 0L) {
                    File lowResFile = libraryItem.getThumbnailFile("slider", false, this.pageInfo.number, this.pageSlider.itemImageHeight);
                    if (lowResFile.exists()) {
                        lowResFile.delete();
                    }
                }
            }
        } catch (Throwable th) {
            Logger.error(th);
        } finally {
            SingleEmitter<Page> createEmitter = emitter;
            if (!createEmitter.isDisposed()) {
                if (file != null && file.length() > 0L) {
                    synchronized (this.pageSlider.loadedPageIds) {
                        this.pageSlider.loadedPageIds.add(Integer.valueOf(this.pageInfo.number));
                    }
                }
                createEmitter.onSuccess(this.pageInfo);
            }
        }
    }
}
