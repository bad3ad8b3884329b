/*
 * Adapts a Kotlin Function1 to an RxJava Function and casts its result by kind.
 */
package app.books3;

import io.reactivex.rxjava3.functions.Function;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * kind picks the expected result type: SingleSource for 0 and 2, Unit for 1, List otherwise.
 */
public final class UnitMapper implements Function {
    public final Function1 function;
    /**
     * Negative values reach the default List cast, just as values above 2 do.
     */
    public final int kind;

    public UnitMapper(Function1 function1, int kind) {
        this.kind = kind;
        this.function = function1;
    }

    @Override
    public final Object apply(Object obj) {
        switch (kind) {
            case 0:
                return (io.reactivex.rxjava3.core.SingleSource) function.invoke(obj);
            case 1:
                // Accepts the Unit value that a Unit-returning Kotlin function yields. Any other
                // result type throws ClassCastException.
                return (Unit) function.invoke(obj);
            case 2:
                return (io.reactivex.rxjava3.core.SingleSource) function.invoke(obj);
            default:
                return (List) function.invoke(obj);
        }
    }
}
