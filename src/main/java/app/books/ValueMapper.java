/*
 * Turns a Kotlin Function1 into an RxJava Function whose result is cast to List when kind is 0 and
 * to String for any other kind.
 */
package app.books;

import io.reactivex.rxjava3.functions.Function;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class ValueMapper implements Function {
    public final int kind;
    public final Function1 transform;

    @Override
    public final Object apply(Object input) {
        switch (this.kind) {
            case 0:
                return (List) this.transform.invoke(input);
            default:
                return (String) this.transform.invoke(input);
        }
    }

    public ValueMapper(Function1 function1, int kind) {
        this.kind = kind;
        this.transform = function1;
    }
}
