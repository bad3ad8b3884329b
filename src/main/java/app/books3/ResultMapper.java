package app.books3;

import io.reactivex.rxjava3.functions.Function;

import kotlin.jvm.functions.Function1;

/**
 * Both kinds apply the function and cast the result to SingleSource, so kind does not change behaviour.
 */
public final class ResultMapper implements Function {
    public final Function1 function;
    public final int kind;

    public ResultMapper(Function1 function1, int kind) {
        this.kind = kind;
        this.function = function1;
    }

    @Override
    public final Object apply(Object obj) {
        switch (kind) {
            case 0:
                return (io.reactivex.rxjava3.core.SingleSource) function.invoke(obj);
            default:
                return (io.reactivex.rxjava3.core.SingleSource) function.invoke(obj);
        }
    }
}
