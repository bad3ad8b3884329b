/*
 * Wraps a Kotlin Function1 as an RxJava Function and casts its result to a type chosen by kind.
 */
package app.books3;

import io.reactivex.rxjava3.functions.Function;

import app.books.flow.BookOpener;
import kotlin.jvm.functions.Function1;

/**
 * Kinds 0 and 1 expect an SingleSource result; any other kind expects a BookOpener.LicenseWithMessage.
 */
public final class ModelMapper implements Function {
    public final Function1 function;
    /**
     * Set at construction. Negative values and values above 1 all take the default branch.
     */
    public final int kind;

    public ModelMapper(Function1 function1, int kind) {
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
            default:
                // A result of another type throws ClassCastException inside the Rx chain. A null
                // result passes the cast.
                return (BookOpener.LicenseWithMessage) function.invoke(obj);
        }
    }
}
