/*
 * Watches an XML element's text and cancels the owning downloader's document download when the
 * text is exactly ActivationFailed or ServerError; the match is case-sensitive.
 */
package app.consumers;

import android.sax.EndTextElementListener;

public final class ActivationErrorListener implements EndTextElementListener {
    public final LibraryItemDownloader controller;

    public ActivationErrorListener(LibraryItemDownloader controller) {
        this.controller = controller;
    }

    @Override public final void end(String body) {
        if ("ActivationFailed".equals(body)
                || "ServerError".equals(body)) {
            controller.document.cancelDownloadTask();
        }
    }
}
