package search;

import io.reactivex.rxjava3.functions.Consumer;

import logging.Logger;

/** Logs a failed search of the page words; the page is then drawn without highlights. */
public final class SearchErrorHandler implements Consumer<Throwable> {

    public static final SearchErrorHandler INSTANCE = new SearchErrorHandler();

    @Override
    public void accept(Throwable error) {
        Logger.error(error);
    }
}
