package functions;

import io.reactivex.rxjava3.functions.Action;

/** An RxJava Action whose run may throw a checked exception, as the retry actions of sign-in do. */
@FunctionalInterface
public interface CheckedAction extends Action {
}
