/*
 * Looks up one newspaper by cid for use with Single.create. Each subscription builds a filter
 * covering all publications, narrows it to the given cid, runs the catalog query and emits the
 * first match wrapped in Optional.
 */
package app.data;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.NewspaperFiltersKt;
import com.evsanor.pressreader.android.core.catalog.Publication;

import app.account.Optional;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;

import java.util.List;

public final class SingleNewspaperCall implements SingleOnSubscribe<Optional<Publication>> {

    public final NewspaperDao catalog;
    public final String newspaperName;

    public SingleNewspaperCall(NewspaperDao catalog, String newspaperName) {
        this.catalog = catalog;
        this.newspaperName = newspaperName;
    }

    @Override
    public void subscribe(SingleEmitter<Optional<Publication>> emitter) {
        NewspaperDao catalog = this.catalog;
        String newspaperName = this.newspaperName;

        // The filter is built anew on each subscription, so repeated subscriptions share no filter
        // state. The supplement-count flag is set on it before the query runs.
        NewspaperFilter filter = NewspaperFiltersKt.createAllFilter();
        filter.setCid(newspaperName);
        filter.setAddSupplementCount(true);

        List<Publication> list = catalog.queryNewspapers(filter, emitter);
        // An empty result emits an Optional holding null rather than an error. When several rows
        // match, only the first in query order is kept.
        Optional<Publication> result = Optional.of(list.isEmpty() ? null : list.get(0));
        emitter.onSuccess(result);
    }
}
