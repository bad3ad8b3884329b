/*
 * Links DownloadServiceClient to the service's binder. On connect, it wraps the binder in a
 * Messenger stored on the owner and registers the owner's replyMessenger with a what-1 message. On
 * disconnect, it clears the Messenger, so starts retry and cancels are ignored.
 */
package app.notifications;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import logging.Logger;

public final class DownloadServiceConnection implements ServiceConnection {
    public final DownloadServiceClient owner;

    public DownloadServiceConnection(DownloadServiceClient owner) {
        this.owner = owner;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        // Stored before the send, so the owner can send requests even if registration fails.
        owner.serviceMessenger = new Messenger(service);
        try {
            // Registers this client so that it receives progress updates
            Message msg = Message.obtain(null, 1);
            msg.replyTo = owner.replyMessenger;
            owner.serviceMessenger.send(msg);
        } catch (RemoteException e) {
            Logger.logException(e);
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        // bound is left unchanged, so bindService will not bind again.
        owner.serviceMessenger = null;
    }
}
