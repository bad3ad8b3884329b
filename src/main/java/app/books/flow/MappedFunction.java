/*
 * One RxJava Function whose kind picks its behaviour. Kinds 0 and 1 run target as a Kotlin
 * Function1 and cast the result to OpenBookDetails or PublicationsSearchResult. Any other kind
 * treats target as a Service and obj as a String, and returns the direct link from CollectionsApi.
 */
package app.books.flow;

import io.reactivex.rxjava3.functions.Function;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult;

import kotlin.jvm.functions.Function1;

import app.catalog4.CollectionsApi;

public final class MappedFunction implements Function {
    public final int kind;
    public final Object target;

    public MappedFunction(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object apply(Object obj) {
        // A target or result of the wrong type for the kind throws ClassCastException.
        switch (this.kind) {
            case 0:
                return (BookOpener.OpenBookDetails) ((Function1) this.target).invoke(obj);
            case 1:
                return (PublicationsSearchResult) ((Function1) this.target).invoke(obj);
            default:
                Service service = (Service) this.target;
                return CollectionsApi.getDirectLink((String) obj, service);
        }
    }
}
