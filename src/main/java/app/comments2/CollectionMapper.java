/*
 * RxJava Function that turns an emitted Long into a new Collection holding that value as
 * offlineId, along with the stored name and public flag.
 */
package app.comments2;

import com.evsanor.pressreader.android.reading.seltanix.model.Collection;
import io.reactivex.rxjava3.functions.Function;

public final class CollectionMapper implements Function {
    public final String name;
    public final boolean flag;

    public CollectionMapper(String str, boolean z) {
        this.name = str;
        this.flag = z;
    }

    @Override // functions.Function
    public final Object apply(Object obj) {
        String str = this.name;
        boolean z = this.flag;
        // The input must be a Long or null, and anything else fails this cast.
        Long l = (Long) obj;
        Collection collection = new Collection();
        collection.offlineId = l;
        collection.name = str;
        collection.isPublic = z;
        collection.kind = 2;
        return collection;
    }
}
