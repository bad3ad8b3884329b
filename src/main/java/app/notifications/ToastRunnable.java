/*
 * Shows a short toast of a fixed message when run. Any Throwable from making or showing the toast
 * is logged instead of being thrown.
 */
package app.notifications;

import android.content.Context;
import android.widget.Toast;

import logging.Logger;

public final class ToastRunnable implements Runnable {
    public final Context context;
    public final String message;

    public ToastRunnable(Context context, String message){
        this.context = context;
        this.message = message;
    }

    @Override
    public final void run() {
        try {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } catch (Throwable t) {
            Logger.logException(t);
        }
    }
}
