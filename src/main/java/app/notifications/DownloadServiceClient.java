/*
 * The client side of a Messenger link to DownloadService. It binds the service, sends start
 * requests (what 3) and cancel requests (what 4) with the id in arg1, and receives progress (what
 * 5) through replyMessenger. DownloadServiceConnection sets serviceMessenger once the service is
 * bound and registers replyMessenger with it. Until then, startDownload binds and retries each
 * second, while cancelDownload is dropped. Each progress message is matched against the listener's
 * entries by server id, and each match is posted to the main thread as a LibraryItemUpdate.
 */
package app.notifications;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import threading.MainHandler;

import com.evsanor.pressreader.android.core.downloading.DownloadService;

import java.util.Timer;
import java.util.TimerTask;

import app.books.flow.LibraryGroupItem;
import app.books.flow.LibraryItemUpdate;
import app.books.flow.MyLibraryObserver;
import app.consumers.MyLibraryItem;
import app.library.LibraryItemView;
import logging.Logger;

public final class DownloadServiceClient implements DownloadController {
    /**
     * Built without a Looper argument when the client is constructed, so the client must be
     * created on a thread that has a Looper.
     */
    public final class ProgressHandler extends Handler {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 5: {
                    ProgressListener progressListener = DownloadServiceClient.this.listener;
                    if (progressListener != null) {
                        // arg1 is an int widened to long before the comparison. Ids outside int
                        // range were already truncated when they were sent.
                        long serverId = msg.arg1;
                        // Any other ProgressListener implementation would throw ClassCastException
                        // here.
                        MyLibraryObserver.DownloadProgressListener observer = (MyLibraryObserver.DownloadProgressListener) progressListener;
                        for (int i = 0; i < observer.entries.size(); i++) {
                            MyLibraryObserver.DownloadProgressListener.Entry entry = observer.entries.valueAt(i);
                            // The view reference may have been cleared. In that case the entry has
                            // no group item and is skipped.
                            LibraryItemView itemView = entry.viewRef.get();
                            LibraryGroupItem groupItem;
                            if (itemView != null) {
                                groupItem = itemView.getMyLibraryGroupItem();
                            } else {
                                groupItem = null;
                            }
                            MyLibraryItem item;
                            if (groupItem != null && (item = groupItem.item) != null && item.serverId == serverId) {
                                MainHandler.get().post(new LibraryItemUpdate(entry, serverId));
                            }
                        }
                    }
                }
                break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    public interface ProgressListener {
    }

    public final Context context;
    /**
     * Volatile because it is written by the connection callbacks and read from the timer thread.
     */
    public volatile Messenger serviceMessenger;
    public ProgressListener listener;
    /**
     * Once true, bindService returns early. It holds the result of the last bind attempt.
     */
    public volatile boolean bound;
    public final Messenger replyMessenger = new Messenger(new ProgressHandler());
    public final DownloadServiceConnection serviceConnection = new DownloadServiceConnection(this);

    public DownloadServiceClient(Context context) {
        this.context = context;
    }

    @Override
    public final void startDownload(final long downloadId) {
        Messenger messenger = serviceMessenger;
        if (messenger == null) {
            // Not bound yet: bind and retry in a second
            bindService();
            // Each retry makes a new Timer, and its thread ends when run cancels it. Retries go on
            // every second for as long as serviceMessenger stays null.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    startDownload(downloadId);
                }
            }, 1000);
            return;
        }
        // The long id is truncated: for example, 4294967297 is sent as 1.
        final int serverId = (int) downloadId;
        try {
            messenger.send(Message.obtain(null, 3, serverId, 0));
        } catch (RemoteException e) {
            Logger.logException(e);
        }
    }

    @Override
    public final void cancelDownload(final long downloadId) {
        Messenger messenger = serviceMessenger;
        if (messenger == null) {
            // A cancel made before the connection exists is dropped, not queued.
            return;
        }

        final int serverId = (int) downloadId;
        try {
            messenger.send(Message.obtain(null, 4, serverId, 0));
        } catch (RemoteException e) {
            Logger.logException(e);
        }
    }

    public final void bindService() {
        if (bound) {
            return;
        }
        // A failed bind leaves bound false, so the next call tries again.
        bound = context.bindService(new Intent(context, DownloadService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }
}
