package app.books3;

import io.reactivex.rxjava3.functions.Function;

import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * Kind 0 expects an ObservableSource result; every other kind expects a List.
 */
public final class ListMapper implements Function {
    public final Function1 function;
    public final int kind;

    public ListMapper(Function1 function1, int kind) {
        this.kind = kind;
        this.function = function1;
    }

    @Override
    public final Object apply(Object obj) {
        switch (kind) {
            case 0:
                // The only mapper here whose result is cast to ObservableSource rather than SingleSource.
                return (io.reactivex.rxjava3.core.ObservableSource) function.invoke(obj);
            case 1:
                return (List) function.invoke(obj);
            default:
                return (List) function.invoke(obj);
        }
    }
}
