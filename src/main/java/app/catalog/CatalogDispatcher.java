package app.catalog;

import com.evsanor.pressreader.android.core.catalog.CatalogManager;
import com.evsanor.pressreader.android.core.catalog.Publication;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.functions.BiFunction;

/**
 * Puts the catalog's titles found for the requested cids into the order the cids were asked in;
 * cids the catalog does not hold are left out.
 */
public final class CatalogDispatcher implements BiFunction<List, List<Publication>, List<Publication>> {
    public final CatalogManager manager;

    public CatalogDispatcher(CatalogManager manager) {
        this.manager = manager;
    }

    @Override
    public List<Publication> apply(List cids, List<Publication> items) {
        List<Publication> ordered = new ArrayList<>();
        for (Object cid : cids) {
            for (Publication publication : items) {
                if (cid.equals(publication.cid)) {
                    ordered.add(publication);
                    break;
                }
            }
        }
        return ordered;
    }
}
