/*
 * Deferred catalog query for use with Single.create. On each subscription it runs the filtered
 * newspaper query on the subscribing thread and emits the resulting list.
 */
package app.data;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.Publication;

import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;

import java.util.List;

public final class FilteredCatalogCall implements SingleOnSubscribe<List<Publication>> {

    public final NewspaperDao catalog;
    public final NewspaperFilter filter;

    public FilteredCatalogCall(NewspaperDao catalog, NewspaperFilter filter) {
        this.catalog = catalog;
        this.filter = filter;
    }

    @Override
    public void subscribe(SingleEmitter<List<Publication>> emitter) {
        // The emitter is also passed to the query. If the query throws, Single.create routes the
        // exception to onError, so onSuccess is not reached.
        List<Publication> list = catalog.queryNewspapers(filter, emitter);
        emitter.onSuccess(list);
    }
}
