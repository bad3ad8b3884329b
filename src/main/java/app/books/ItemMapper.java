/*
 * Adapts a Kotlin Function1 into an RxJava Function, casting its result to Book when kind is 0 and
 * to Single for any other kind; a result of the wrong type throws ClassCastException.
 */
package app.books;

import com.evsanor.pressreader.android.core.catalog.books.data.model.Book;

import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.core.Single;

import kotlin.jvm.functions.Function1;

public final class ItemMapper implements Function {
    public final int kind;
    public final Function1 transform;

    @Override
    public final Object apply(Object input) {
        switch (this.kind) {
            case 0:
                return (Book) this.transform.invoke(input);
            default:
                return (Single) this.transform.invoke(input);
        }
    }

    public ItemMapper(Function1 function1, int kind) {
        this.kind = kind;
        this.transform = function1;
    }
}
