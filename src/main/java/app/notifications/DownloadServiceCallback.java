/*
 * Resumes the service's downloads whenever storage state changes, passing whether NetworkUtils
 * reports a network state change.
 */
package app.notifications;

import com.evsanor.pressreader.android.core.StorageUtils;
import com.evsanor.pressreader.android.core.downloading.DownloadService;

import app.account.NetworkUtils;

public final class DownloadServiceCallback implements StorageUtils.StorageStateListener {
    public final DownloadService service;

    public DownloadServiceCallback(DownloadService service) {
        this.service = service;
    }

    @Override
    public final void onStorageStateChanged() {
        service.resumeDownloads(NetworkUtils.isNetworkStateChanged());
    }
}
