/*
 * On each service element, looks up the OnlineViewResource named by the name attribute in the
 * given map and stores it in the shared holder for the url listener. A known resource gets its
 * baseUrl set from the version attribute and its path list emptied before the new url elements
 * arrive.
 */
package app.catalog4;

import android.sax.StartElementListener;

import app.account.ValueHolder;
import app.cache.resources.OnlineViewResource;

import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;

public final class ServiceVersionListener implements StartElementListener {
    public final ValueHolder result;
    public final Map store;

    public ServiceVersionListener(ValueHolder holder, Map map) {
        this.result = holder;
        this.store = map;
    }

    @Override
    public final void start(Attributes attrs) {
        ValueHolder holder = (ValueHolder)this.result;
        Map resources = (Map)this.store;
        String name = attrs.getValue("name");
        String version = attrs.getValue("version");
        // An unknown name sets the holder to null, so the resource of a previous service element
        // is not reused.
        holder.value = resources.get(name);
        if (holder.value != null) {
            OnlineViewResource resource = (OnlineViewResource)holder.value;
            if (version == null) {
                // A missing version attribute is stored as "".
                version = "";
            }

            resource.baseUrl = version;
            List paths = resource.paths;
            synchronized(paths) {
                resource.paths.clear();
            }
        }

    }
}
