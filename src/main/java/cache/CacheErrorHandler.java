package cache;

import io.reactivex.rxjava3.functions.Consumer;

import logging.Logger;

/** Logs a failed write to a file cache; the entry is then simply not cached. */
public final class CacheErrorHandler implements Consumer<Throwable> {

    public static final CacheErrorHandler INSTANCE = new CacheErrorHandler();

    @Override
    public void accept(Throwable error) {
        Logger.error(error);
    }
}
