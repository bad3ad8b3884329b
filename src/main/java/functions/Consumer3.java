package functions;

import io.reactivex.rxjava3.functions.Consumer;

/** An RxJava Consumer whose accept throws no checked exception, so Java callers call it plainly. */
@FunctionalInterface
public interface Consumer3<T> extends Consumer<T> {
    @Override
    void accept(T value);
}
