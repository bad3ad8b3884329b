/*
 * Adapts a Kotlin one-argument function to an RxJava Function and casts its result by the type
 * code: 0 expects a License, any other code an IssueAccessStatus. The cast checks only the type,
 * so a null result passes through.
 */
package app.books4;

import com.evsanor.pressreader.android.core.catalog.books.data.model.License;

import app.issueaccess.IssueAccessStatus;

import io.reactivex.rxjava3.functions.Function;

import kotlin.jvm.functions.Function1;

public final class TypedMapper implements Function {
    public final int type;
    public final kotlin.jvm.functions.Function1 function;

    public TypedMapper(kotlin.jvm.functions.Function1 ref, int i) {
        this.type = i;
        this.function = ref;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.type) {
            case 0:
                return (License) this.function.invoke(obj);
            default:
                return (IssueAccessStatus) this.function.invoke(obj);
        }
    }
}
