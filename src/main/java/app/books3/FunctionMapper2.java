package app.books3;

import io.reactivex.rxjava3.functions.Function;

import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * Applies the wrapped function and casts its result; kind 0 expects SingleSource, any other kind a List.
 */
public final class FunctionMapper2 implements Function {
    public final Function1 function;
    public final int kind;

    public FunctionMapper2(Function1 function1, int kind) {
        this.kind = kind;
        this.function = function1;
    }

    @Override
    public final Object apply(Object obj) {
        switch (kind) {
            case 0:
                // A result of the wrong type fails here with ClassCastException.
                return (io.reactivex.rxjava3.core.SingleSource) function.invoke(obj);
            default:
                return (List) function.invoke(obj);
        }
    }
}
