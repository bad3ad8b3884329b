/*
 * An RxJava error consumer with two modes. Kind 0 logs the throwable under the DownloadService
 * tag, and any other kind toasts its message on the application context. LOG_ERROR and TOAST_ERROR
 * are shared instances of the two modes.
 */
package app.notifications;

import android.widget.Toast;

import app.di4.AppContainer;
import io.reactivex.rxjava3.functions.Consumer;
import logging.Logger;

public final class ErrorConsumer implements Consumer {
    public final int kind;
    public static final ErrorConsumer LOG_ERROR = new ErrorConsumer(0);
    public static final ErrorConsumer TOAST_ERROR = new ErrorConsumer(1);

    public ErrorConsumer(int kind) {
        this.kind = kind;
    }

    @Override
    public final void accept(Object throwable) {
        switch (kind) {
            case 0: {
                Logger.TaggedLogger logger = Logger.instance;
                // The tag is set on the shared logger before each log, since other callers may
                // change it.
                logger.setTag("DownloadService");
                logger.logError((Throwable) throwable);
            }
            break;
            default: {
                Toast.makeText(AppContainer.peekInstance().context.getApplicationContext(), ((Throwable) throwable).getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
