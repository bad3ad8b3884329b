/*
 * Handles the end of one chunk download. On success it copies the temporary file to the chunk's
 * own file, marks the chunk's pages loaded, opens the chunk's document through the controller and
 * posts an update event. In every case it then asks the controller to start the next queued
 * download, so the queue keeps moving even after a failed chunk.
 */
package app.pdf;

import java.io.File;
import java.io.IOException;

import app.di4.AppContainer;
import download.DownloadTask;
import app.events.ArticleBinding;

import files.FileUtils;
import on.EventBus;
import logging.Logger;

public final class DownloadCompleteListener implements DownloadTask.CompleteListener {
    public final PdfDocumentController controller;
    public final DownloadChunk chunk;

    @Override
    public final void onComplete(boolean success, File file) {
        PdfDocumentController controller = this.controller;
        DownloadChunk chunk = this.chunk;
        if (success) {
            try {
                // The copy comes before the delete, so if it fails the temporary file stays in
                // place and the chunk keeps its task.
                FileUtils.copyFile(file, chunk.getFile(controller.source), true);
                FileUtils.delete(file);
                // Clearing the task is what lets openDocument treat the chunk's file as finished
                // and open it.
                chunk.task = null;
                chunk.progress = 100;
                controller.markPagesLoaded(chunk.startPage, chunk.endPage);
                controller.getDocument(chunk.startPage);
                try {
                    EventBus.bus.post(new ArticleBinding(controller.source, 128, chunk));
                } catch (Throwable th) {
                    Logger.logException(th);
                    AppContainer.peekInstance().reporter.report(th);
                }
            } catch (IOException e) {
                Logger.logException(e);
            }
        }
        controller.processQueue();
    }

    public DownloadCompleteListener(PdfDocumentController pdfDocumentController, DownloadChunk downloadChunk) {
        this.controller = pdfDocumentController;
        this.chunk = downloadChunk;
    }
}
