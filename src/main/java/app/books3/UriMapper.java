/*
 * Adapts a Kotlin Function1 to an RxJava Function and checks the result type selected by kind.
 */
package app.books3;

import io.reactivex.rxjava3.functions.Function;

import android.net.Uri;

import app.account.Optional;
import kotlin.jvm.functions.Function1;

/**
 * kind picks the expected result: SingleSource for 0, Uri for 1, app.account.Optional otherwise.
 */
public final class UriMapper implements Function {
    public final Function1 function;
    public final int kind;

    public UriMapper(Function1 function1, int kind) {
        this.kind = kind;
        this.function = function1;
    }

    @Override
    public final Object apply(Object obj) {
        switch (kind) {
            case 0:
                return (io.reactivex.rxjava3.core.SingleSource) function.invoke(obj);
            case 1:
                // Only a cast happens here and no parsing, so the function must already return a
                // Uri.
                return (Uri) function.invoke(obj);
            default:
                // Every kind other than 0 and 1, negatives included, expects app.account.Optional.
                return (Optional) function.invoke(obj);
        }
    }
}
