/*
 * Starts or cancels a download identified by its long item id.
 */
package app.notifications;

public interface DownloadController {

    void startDownload(long downloadItemId);

    void cancelDownload(long downloadItemId);

}
