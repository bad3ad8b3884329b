/*
 * Adapts a Kotlin one-argument function into an RxJava Predicate: test hands each item to the
 * function and returns its result.
 */
package app.analytics2;

import kotlin.jvm.functions.Function1;

public final class FilterPredicate implements io.reactivex.rxjava3.functions.Predicate<Object> {
    public final int type;
    public final Function1 function;

    public FilterPredicate(Function1 function1, int i) {
        this.type = i;
        this.function = function1;
    }

    @Override
    public final boolean test(Object obj) {
        Function1 function1 = this.function;
        // Both type values run the same call; the result is unboxed, so a null or non-Boolean
        // result throws.
        switch (this.type) {
            case 0:
                return (Boolean) function1.invoke(obj);
            default:
                return (Boolean) function1.invoke(obj);
        }
    }
}
