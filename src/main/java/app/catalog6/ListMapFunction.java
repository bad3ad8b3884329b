/*
 * Adapts a Kotlin Function1 to an RxJava Function: apply invokes the wrapped function on its input
 * and casts the result to List, so a non-List result throws ClassCastException.
 */
package app.catalog6;

import java.util.List;

import io.reactivex.rxjava3.functions.Function;
import kotlin.jvm.functions.Function1;

public final class ListMapFunction implements Function {
    public final Function1 function;


    @Override
    public final Object apply(Object obj) {

        Function1 function1 = this.function;
        switch (this.kind) {
            case 0:
                return (List) function1.invoke(obj);

            default:
                return (List) function1.invoke(obj);
        }
    }

    public final int kind;

    public ListMapFunction(final Function1 function, final int kind) {
        this.kind = kind;
        this.function = function;
    }
}
