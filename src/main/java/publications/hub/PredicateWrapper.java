/*
 * Wraps a Kotlin Function1 as an RxJava Predicate and forwards each tested value to it.
 */
package publications.hub;

import io.reactivex.rxjava3.functions.Predicate;
import kotlin.jvm.functions.Function1;

public final class PredicateWrapper implements Predicate {
    public final Function1 function;

    public PredicateWrapper(Function1 function1) {
        this.function = function1;
    }

    @Override
    public final boolean test(Object obj) {
        // The returned object is cast and unboxed, so it must be a non-null Boolean.
        return (Boolean) this.function.invoke(obj);
    }
}
