/*
 * Rx error consumer that ignores the error and only clears ConfigLoader's loading flag.
 */
package app.article;

import io.reactivex.rxjava3.functions.Consumer;

public final class ErrorHandler implements Consumer {
    public static final ErrorHandler INSTANCE = new ErrorHandler();

    @Override
    public final void accept(Object obj) {
        ConfigLoader.loading = false;
    }
}
