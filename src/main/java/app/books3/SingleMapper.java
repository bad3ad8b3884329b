/*
 * Adapts a Kotlin Function1 to an RxJava Function and casts the result according to kind.
 */
package app.books3;

import io.reactivex.rxjava3.functions.Function;

import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * Kinds 0, 1 and any above 2 expect an SingleSource result; only kind 2 expects a List.
 */
public final class SingleMapper implements Function {
    public final Function1 function;
    /**
     * Only the value 2 changes the cast. Every other value, negatives included, casts to
     * SingleSource.
     */
    public final int kind;

    public SingleMapper(Function1 function1, int kind) {
        this.kind = kind;
        this.function = function1;
    }

    @Override
    public final Object apply(Object obj) {
        switch (kind) {
            case 0:
                return (io.reactivex.rxjava3.core.SingleSource) function.invoke(obj);
            case 1:
                return (io.reactivex.rxjava3.core.SingleSource) function.invoke(obj);
            case 2:
                // A non-List result throws ClassCastException here. A null result passes this cast
                // and the others unchanged.
                return (List) function.invoke(obj);
            default:
                return (io.reactivex.rxjava3.core.SingleSource) function.invoke(obj);
        }
    }
}
