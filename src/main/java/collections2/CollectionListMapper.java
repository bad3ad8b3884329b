/*
 * Turns a JSON array of collection objects into a filtered, sorted list of Collection models for a
 * CollectionSource, marking which of them the source has selected.
 */
package collections2;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.reading.seltanix.model.Collection;

import io.reactivex.rxjava3.functions.Function;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public final class CollectionListMapper implements Function<JsonElement, List<Collection>>
{
    public final CollectionSource source;
    public final boolean includeAll;

    public CollectionListMapper(CollectionSource source, boolean includeAll)
    {
        this.source = source;
        this.includeAll = includeAll;
    }

    @Override
    public List<Collection> apply(JsonElement result)
    {
        JsonArray array = result.getAsJsonArray();

        List<Collection> collections = new LinkedList<>();
        for (int i = 0; i < array.size(); i++)
        {
            Collection c = new Collection(array.get(i).getAsJsonObject());
            // A null selectedNames means nothing is selected, rather than failing.
            boolean selectedCollection = source.selectedNames != null && source.selectedNames.contains(c.id);
            // Without includeAll, only type 2, selected and read-later collections are kept, and
            // selected is set only on the kept ones.
            if (includeAll || c.type == 2 || selectedCollection || c.isReadLater())
            {
                collections.add(c);
                c.selected = selectedCollection;
            }
        }

        Collections.sort(collections, CollectionTitleComparator.INSTANCE);
        // Both sorts are stable, so entries the second one ties, such as News and news of one type
        // and flag, keep the first sort's case-sensitive order.
        Collections.sort(collections, new CollectionSource.CollectionOrderComparator());

        return collections;
    }
}
