/*
 * Lets a Kotlin function that returns Unit serve as an RxJava Function, passing the input straight
 * through and casting the result to Unit.
 */
package app.books4;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import io.reactivex.rxjava3.functions.Function;

public final class UnitMapper implements Function {
    public final kotlin.jvm.functions.Function1 function;

    public UnitMapper(kotlin.jvm.functions.Function1 ref) {
        this.function = ref;
    }

    @Override
    public final Object apply(Object p0) {
        return (Unit) this.function.invoke(p0);
    }
}
