/*
 * SAX end-text listener. Mode zero stores the text. Any other mode appends non-empty text as a
 * path on the OnlineViewResource in the holder and announces that resource's name on the event
 * bus.
 */
package app.auth2;

import android.sax.EndTextElementListener;
import android.text.TextUtils;

import app.account.ValueHolder;
import app.cache.resources.OnlineViewResource;
import app.events.ResourceUrlUpdatedEvent;
import on.EventBus;

public final class TagListListener implements EndTextElementListener {
    public TagListListener(ValueHolder valueHolder, int n) {
        this.mode = n;
        this.holder = valueHolder;
    }

    public final int mode;

    public final ValueHolder holder;

    @Override
    public final void end(String string) {
        int i = mode;
        if (i != 0) {
            if (!TextUtils.isEmpty(string)) {
                Object value = holder.value;
                if (value != null) {
                    OnlineViewResource resource = (OnlineViewResource)value;
                    if (!TextUtils.isEmpty(string)) {
                        // Adds are synchronized on the paths collection, so other code that
                        // touches it must lock the same object.
                        synchronized (resource.paths) {
                            resource.paths.add(string);
                        }
                    }
                    // The event is published after each path is added, so a resource that gets
                    // three paths raises three update events.
                    EventBus.instance.publish(new ResourceUrlUpdatedEvent(((OnlineViewResource)holder.value).name));
                }
            }
        } else
            holder.value = string;
    }
}
