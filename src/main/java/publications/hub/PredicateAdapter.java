/*
 * Adapts a Kotlin Function1 to an RxJava Predicate by calling it with each tested value.
 */
package publications.hub;

import io.reactivex.rxjava3.functions.Predicate;
import kotlin.jvm.functions.Function1;

public final class PredicateAdapter implements Predicate {
    public final Function1 function;

    public PredicateAdapter(Function1 function1) {
        this.function = function1;
    }

    @Override
    public final boolean test(Object obj) {
        // The result is unboxed, so the function must return a non-null Boolean.
        return (Boolean) this.function.invoke(obj);
    }
}
