/*
 * Orders collections by name with case-sensitive String.compareTo, so Zed sorts before apple;
 * INSTANCE is one shared, stateless instance.
 */
package collections2;

import com.evsanor.pressreader.android.reading.seltanix.model.Collection;

import java.util.Comparator;

public final class CollectionTitleComparator implements Comparator<Collection>
{
    public static final CollectionTitleComparator INSTANCE = new CollectionTitleComparator();

    @Override
    public int compare(Collection o1, Collection o2)
    {
        return o1.name.compareTo(o2.name);
    }
}
