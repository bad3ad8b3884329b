/*
 * Turns the byte counts of one chunk download into a percentage stored on the chunk. It posts a
 * hidden update event only when that percentage has moved by five points or more and is still
 * below 100.
 */
package app.pdf;

import app.di4.AppContainer;
import download.DownloadTask;
import app.events.ArticleBinding;

import on.EventBus;
import logging.Logger;

public final class DownloadProgressListener implements DownloadTask.ProgressListener {
    public final PdfDocumentController controller;
    public final DownloadChunk chunk;

    @Override
    public final void onProgress(long downloaded, long total) {
        PdfDocumentController controller = this.controller;
        DownloadChunk chunk = this.chunk;
        // Example: 30 of 200 bytes gives 3000 / 200.0 = 15 percent.
        int percent = (int) (downloaded * 100L * 1.0F / total);
        // The stored value changes only when an event is sent, so small steps add up until the gap
        // reaches five: stored 10 and new 15 sends an event, while stored 12 and new 15 does not.
        int progress = chunk.progress;
        // Only report changes of at least five percent below completion
        if (progress != percent && percent < 100 && Math.abs(progress - percent) >= 5) {
            chunk.progress = percent;
            ArticleBinding event = new ArticleBinding(controller.source, 128, chunk);
            // Progress events are marked not visible; the completion event from the complete
            // listener is posted without setting this flag.
            event.visible = false;
            try {
                EventBus.bus.post(event);
            } catch (Throwable th) {
                Logger.logException(th);
                AppContainer.peekInstance().reporter.report(th);
            }
        }
    }

    public DownloadProgressListener(PdfDocumentController pdfDocumentController, DownloadChunk downloadChunk) {
        this.controller = pdfDocumentController;
        this.chunk = downloadChunk;
    }
}
