/*
 * Logs each throwable through the shared logger under the DownloadService tag, as ErrorConsumer
 * kind 0 does. INSTANCE is a shared instance.
 */
package app.notifications;

import io.reactivex.rxjava3.functions.Consumer;
import logging.Logger;

public final class LogErrorConsumer implements Consumer {
    public static final LogErrorConsumer INSTANCE = new LogErrorConsumer();

    @Override
    public final void accept(Object throwable) {
        Logger.TaggedLogger logger = Logger.instance;
        logger.setTag("DownloadService");
        logger.logError((Throwable) throwable);
    }
}
