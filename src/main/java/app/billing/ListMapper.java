/*
 * Adapts a Kotlin one-argument function to an RxJava Function and casts its result by the type
 * code: 0 expects a List, any other code a Maybe. A result of the wrong type throws
 * ClassCastException.
 */
package app.billing;

import io.reactivex.rxjava3.functions.Function;

import io.reactivex.rxjava3.core.Maybe;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class ListMapper implements Function {
    public final int type;
    public final kotlin.jvm.functions.Function1 function;

    public ListMapper(kotlin.jvm.functions.Function1 ref, int i) {
        this.type = i;
        this.function = ref;
    }

    @Override
    public final Object apply(Object p0) {
        switch (this.type) {
            case 0:
                return (List) this.function.invoke(p0);
            default:
                return (Maybe) this.function.invoke(p0);
        }
    }
}
