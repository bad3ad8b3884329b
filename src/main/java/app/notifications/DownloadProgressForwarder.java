/*
 * Relays a download's progress to the service's status notification, the library event bus, the
 * storage report and every client Messenger registered with the service. Each progress call
 * refreshes the notification and, if a thumbnail is needed, shows the issue as available. While
 * the item is offline-ready, every call posts LibraryChangedEvent and reports the download again.
 */
package app.notifications;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.evsanor.pressreader.android.core.downloading.DownloadService;

import app.consumers.MyLibraryCatalog;
import app.consumers.MyLibraryItem;
import app.di4.AppContainer;
import on.EventBus;
import logging.Logger;

public final class DownloadProgressForwarder implements MyLibraryItem.ProgressListener {
    public final DownloadService service;
    public final MyLibraryItem download;

    public DownloadProgressForwarder(DownloadService service, MyLibraryItem download) {
        this.service = service;
        this.download = download;
    }

    @Override
    public final void onProgress(int progress) {
        Log.v("DownloadService", "progress : " + progress);
        service.statusUpdater.updateDownloadProgress(service.getBaseContext());

        if (download.needsThumbnail()) {
            service.statusUpdater.showIssueAvailable(service.getBaseContext(), download);
        }

        // Checked on every progress call, so repeated callbacks after the item is ready repeat
        // both the event and the report.
        if (download.isOfflineReady()) {
            EventBus.instance.post(new MyLibraryCatalog.LibraryChangedEvent());
            app.di4.AppContainer.peekInstance().storage.onItemDownloaded(download);
        }

        // The lock on the client list is held because the loop may remove entries while it walks
        // the list.
        synchronized (service.clients) {
            int i = 0;
            // A client that can no longer be reached is dropped; the index then stays put
            while (i < service.clients.size()) {
                Messenger messenger = service.clients.get(i);
                try {
                    // what 5 carries the server id, cast to int, in arg1 and the progress in arg2.
                    // DownloadServiceClient's handler matches on what 5.
                    messenger.send(Message.obtain(null, 5, (int) download.serverId, progress));
                    i++;
                } catch (RemoteException e) {
                    Logger.logException(e);
                    service.clients.remove(i);
                }
            }
        }
    }
}
