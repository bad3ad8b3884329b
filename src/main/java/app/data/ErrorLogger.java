/*
 * Shared RxJava error consumer that forwards any Throwable to the application logger. INSTANCE
 * lets callers reuse one object instead of allocating one per subscription.
 */
package app.data;

import logging.Logger;
import io.reactivex.rxjava3.functions.Consumer;

public final class ErrorLogger implements Consumer<Throwable> {

    public static final ErrorLogger INSTANCE = new ErrorLogger();

    @Override
    public void accept(Throwable t) {
        Logger.instance.logThrowable(t);
    }
}
