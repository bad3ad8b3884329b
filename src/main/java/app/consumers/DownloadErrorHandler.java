package app.consumers;

import io.reactivex.rxjava3.functions.Consumer;
import logging.Logger;

/** Logs a failed download start; the item stays as it was. */
public final class DownloadErrorHandler implements Consumer<Throwable> {
    public static final DownloadErrorHandler INSTANCE = new DownloadErrorHandler();

    @Override public final void accept(Throwable error) {
        Logger.error(error);
    }
}
