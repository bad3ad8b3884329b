package helpers;

import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Disposes a subscription that a field holds; RxJava's own DisposableHelper works on an
 * AtomicReference instead.
 */
public final class DisposableHelper {
    private DisposableHelper() {
    }

    public static void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
