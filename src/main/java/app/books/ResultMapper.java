/*
 * Wraps a Kotlin Function1 as an RxJava Function and casts its result by kind: 0 to
 * BookPagedResult, 1 to Service, 2 to Single, and any other value to Issue.
 */
package app.books;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.books.data.model.BookPagedResult;

import io.reactivex.rxjava3.functions.Function;
import issue.layout.Issue;
import io.reactivex.rxjava3.core.Single;

import kotlin.jvm.functions.Function1;

public final class ResultMapper implements Function {
    public final int kind;
    public final Function1 transform;

    @Override
    public final Object apply(Object input) {
        switch (this.kind) {
            case 0:
                return (BookPagedResult) this.transform.invoke(input);
            case 1:
                return (Service) this.transform.invoke(input);
            case 2:
                return (Single) this.transform.invoke(input);
            // Any kind outside 0 to 2, such as 7 or -1, lands here; a result of the wrong type
            // throws ClassCastException.
            default:
                return (Issue) this.transform.invoke(input);
        }
    }

    public ResultMapper(Function1 function1, int kind) {
        this.kind = kind;
        this.transform = function1;
    }
}
