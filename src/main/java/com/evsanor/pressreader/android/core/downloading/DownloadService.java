/*
 * Runs as a bound Android service that starts and pauses downloads of library items by handing
 * tasks to TaskExecutor.shared. Clients talk to it through a Messenger: codes 1 and 2 add or
 * remove a reply Messenger in clients, and codes 3 and 4 start or pause one item whose id is in
 * arg1. onCreate builds the DownloadManager, subscribes to event-bus and network events on the
 * main thread and adds a storage listener, then either resumes or pauses all items. onDestroy
 * pauses all items and undoes those registrations. Both start and pause take a DownloadRequest,
 * which names either one item id or all items.
 */
package com.evsanor.pressreader.android.core.downloading;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import mylibrary.MyLibraryBookItem;

import com.evsanor.pressreader.android.core.StorageUtils;
import com.evsanor.pressreader.android.core.TaskExecutor;

import app.books.flow.MessageComparator;

import app.di4.AppContainer;

import app.notifications.ActionConsumer;
import app.notifications.DownloadManager;
import app.notifications.DownloadNotifier;
import app.notifications.DownloadProgressForwarder;
import app.notifications.DownloadServiceCallback;
import app.notifications.ErrorConsumer;
import app.notifications.IssueHolder;
import app.notifications.LogErrorConsumer;
import app.notifications.NotificationConsumer;
import app.notifications.ResultConsumer;

import on.EventBus;


import app.consumers.MyLibraryCatalog;
import app.consumers.MyLibraryItem;

import app.account.NetworkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import timber.log.Timber;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

public class DownloadService extends Service {

    /**
     * Each pause task ends by asking this notifier to refresh the download progress, in both the
     * single-item and the all-items branch.
     */
    public DownloadNotifier statusUpdater = new DownloadNotifier();

    /**
     * onBind hands out this Messenger's binder, so every client message is dispatched by
     * IncomingHandler on the looper of the thread that constructs the service.
     */
    public final Messenger messenger = new Messenger(new IncomingHandler());
    /**
     * Reply Messengers registered with code 1, guarded by locking on the list itself. ArrayList
     * keeps duplicates, so a client that registers twice is listed twice, and code 2 removes only
     * one entry.
     */
    public final ArrayList<Messenger> clients = new ArrayList<>();
    /**
     * Created in onCreate and disposed in onDestroy, so the event-bus and network subscriptions
     * live exactly as long as the service.
     */
    public CompositeDisposable subscriptions;

    public DownloadManager downloadManager;

    /**
     * The same instance that onCreate adds to StorageUtils.listeners must be kept so that
     * onDestroy can remove it.
     */
    public DownloadServiceCallback connectivityListener;

    public final class IncomingHandler extends Handler {
        @Override
        public final void handleMessage(Message msg) {
            // Codes outside 1 to 4 fall through to Handler's default handling.
            switch (msg.what) {
                // register a client
                case 1:
                    synchronized (clients) {
                        clients.add(msg.replyTo);
                    }
                    break;
                // unregister a client
                case 2:
                    synchronized (clients) {
                        clients.remove(msg.replyTo);
                    }
                    break;
                // start downloading one item
                case 3:
                    // arg1 is an int that is widened to a long id. Single-item starts always pass
                    // isRedownload false.
                    startDownloads(DownloadRequest.forItem(msg.arg1), false);
                    break;
                // pause downloading one item
                case 4:
                    pauseDownloads(DownloadRequest.forItem(msg.arg1));
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    @Override
    public final void onCreate() {
        Timber.Forest logger = Timber.Forest;
        logger.tag("DownloadService");
        logger.d("onCreate");

        downloadManager = new DownloadManager();

        subscriptions = new CompositeDisposable();

        // Every event-bus subscription delivers on the main thread and sends its errors to a
        // logging consumer instead of ending the app.
        subscriptions.add(EventBus.instance
                .observe(MyLibraryCatalog.LibraryChangedEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ActionConsumer(this, 0), ErrorConsumer.LOG_ERROR));

        subscriptions.add(EventBus.instance
                .observe(IssueHolder.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NotificationConsumer(this, 0), LogErrorConsumer.INSTANCE));

        // observeNetwork returns a Disposable, which is added to the composite so that it is
        // disposed together with the bus subscriptions.
        subscriptions.add(NetworkUtils.observeNetwork(new ResultConsumer(this, 0)));

        connectivityListener = new DownloadServiceCallback(this);
        StorageUtils.listeners.add(connectivityListener);

        // Resumes all items when the network check and the preferences allow it; otherwise it
        // pauses them.
        resumeDownloads(NetworkUtils.isNetworkStateChanged());
    }

    @Override
    public final void onDestroy() {
        // Pausing happens before the subscriptions and storage listener are dropped.
        pauseDownloads(DownloadRequest.forAllItems());

        subscriptions.dispose();
        StorageUtils.listeners.remove(connectivityListener);
        super.onDestroy();
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    /**
     * For all items, it copies and sorts the catalog and decides per item: retry, cancel or
     * download. For one item, it looks the item up by id, attaches a progress forwarder, and
     * either enqueues it in downloadManager or pauses and retries it when its storage directory is
     * gone.
     */
    public final void startDownloads(final DownloadRequest request, final boolean isRedownload) {
        TaskExecutor.shared.execute(new TaskExecutor.CancellableTask() {
            @Override
            public final void run() {
                Timber.Forest logger = Timber.Forest;
                logger.tag("DownloadService");
                logger.d("startDownloading " + (request.allItems ? "All items" : request.itemId));

                if (request.allItems) {
                    List<MyLibraryItem> items = AppContainer.peekInstance().getLibraryManager().copyItems();
                    // Sort the queue before downloading
                    Collections.sort(items, new MessageComparator());

                    for (MyLibraryItem item : items) {
                        // do not attempt to download a LibraryBook w/o proper credits
                        boolean creditsOk = (item instanceof MyLibraryBookItem &&
                                ((MyLibraryBookItem) item).license != null) ||
                                !(item instanceof MyLibraryBookItem);
                        if (item != null && !item.isOfflineReady() && creditsOk) {
                            // With the Wi-Fi-only preference on and no Wi-Fi, downloads are not
                            // allowed, so items that are not remote-only are retried and skipped,
                            // while remote-only items go on.
                            if (!isDownloadAllowed() && !item.isRemoteOnly) {
                                item.retry();
                                continue;
                            }
                            // Stopped items are cancelled instead of downloaded.
                            if (item.isStopped()) {
                                item.cancel();
                            } else {
                                item.download(isRedownload);
                            }
                        }
                    }

                } else {

                    MyLibraryItem item = AppContainer.peekInstance().getLibraryManager().findById(request.itemId);
                    if (item != null) {
                        // If downloads are not allowed and the item is not remote-only, nothing
                        // happens, and no progress listener is attached either.
                        if (isDownloadAllowed() || item.isRemoteOnly) {
                            item.setProgressListener(new DownloadProgressForwarder(DownloadService.this, item));
                            // A set cacheDir with no directory on storage means the item's data is
                            // gone, so it is retried instead of enqueued.
                            if (item.cacheDir != null && !item.getStorageDir(true).exists()) {
                                Log.v("DownloadService", "No data dir found");
                                pauseDownloads(DownloadRequest.forItem(item.getLastAccess()));
                                item.retry();
                            } else {
                                downloadManager.enqueue(item);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Because && binds tighter than ||, the storage test is autoDownload OR (readable AND
     * writable). For example, byUserAction true, auto-download off and external storage readable
     * but not writable leads to pausing all items. A start here passes isRedownload true.
     */
    public final void resumeDownloads(boolean byUserAction) {
        if (byUserAction &&
                (AppContainer.peekInstance().getUserPreferences().isAutoDownload() ||
                        StorageUtils.externalReadable && StorageUtils.externalWritable)) {
            startDownloads(DownloadRequest.forAllItems(), true);
        } else {
            pauseDownloads(DownloadRequest.forAllItems());
        }
    }

    /**
     * For all items, blocked items that are not remote-only are retried, while unblocked items
     * have their download task cancelled. For one item, it scans the catalog for a matching
     * getLastAccess value and cancels in downloadManager by cid for books, or by the request id
     * otherwise.
     */
    public final void pauseDownloads(final DownloadRequest request) {
        TaskExecutor.shared.execute(new TaskExecutor.CancellableTask() {
            @Override
            public final void run() {
                if (request.allItems) {

                    for (MyLibraryItem item : AppContainer.peekInstance().getLibraryManager().copyItems()) {
                        if (isDownloadBlocked(DownloadService.this, item)) {
                            if (!item.isRemoteOnly) {
                                item.retry();
                            }
                        } else {
                            item.cancelDownloadTask();
                        }
                    }

                } else {
                    MyLibraryCatalog catalog = AppContainer.peekInstance().getLibraryManager();
                    long itemId = request.itemId;
                    MyLibraryItem item = null;
                    // The read lock covers only the scan, and the finally block releases it even
                    // if the scan throws.
                    MyLibraryCatalog.lock.readLock().lock();
                    try {
                        for (MyLibraryItem candidate : catalog.getItems()) {
                            if (candidate.getLastAccess().longValue() == itemId) {
                                item = candidate;
                                break;
                            }
                        }
                    } finally {
                        MyLibraryCatalog.lock.readLock().unlock();
                    }
                    if (item != null && isDownloadBlocked(DownloadService.this, item)) {
                        item.cancelDownloadTask();
                    }

                    // When no item matched, item is null, so this falls to cancel(request.itemId).
                    if (item instanceof MyLibraryBookItem) {
                        downloadManager.cancelBook(item.getCid());
                    } else {
                        downloadManager.cancel(request.itemId);
                    }
                }
                statusUpdater.updateDownloadProgress(getBaseContext());
            }
        });

    }

    /**
     * True when the Wi-Fi-only preference is off, or when Wi-Fi is connected.
     */
    public static boolean isDownloadAllowed() {
        return !AppContainer.peekInstance().getUserPreferences().isWifiOnly() ||
                NetworkUtils.isWifiConnected();
    }

    /**
     * Blocked means the network check fails or downloads are not allowed, while the item is
     * neither offline-ready nor without a download request.
     */
    public static boolean isDownloadBlocked(DownloadService service, MyLibraryItem item) {
        return (!NetworkUtils.isNetworkStateChanged() || !isDownloadAllowed())
                && !item.isOfflineReady()
                && item.isDownloadRequested();
    }

    public static final int NO_ID = 0;

    /**
     * An immutable request. When allItems is true, neither service branch reads itemId.
     */
    public static final class DownloadRequest {

        public final boolean allItems;
        public final long itemId;

        public DownloadRequest(long itemId, boolean allItems) {
            this.itemId = itemId;
            this.allItems = allItems;
        }

        public static DownloadRequest forItem(long cid) {
            return new DownloadRequest(cid, false);
        }

        public static DownloadRequest forAllItems() {
            // The all-items request stores Integer.MIN_VALUE as its id. Callers branch on
            // allItems, never on this id.
            return new DownloadRequest(-2147483648L, true);
        }
    }

}
