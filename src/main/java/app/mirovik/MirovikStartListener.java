/*
 * SAX start-element handler that copies the mirovik-enabled attribute into the manager's
 * geoFenceEnabled flag and stores a StateHolder built from the same attributes in the shared
 * ValueHolder.
 */
package app.mirovik;

import android.sax.StartElementListener;

import app.account.ValueHolder;
import app.state.StateHolder;

import java.util.Objects;

import org.xml.sax.Attributes;

public final class MirovikStartListener implements StartElementListener {

    public final HotspotManager manager;

    public final ValueHolder holder;

    public MirovikStartListener(HotspotManager mirovikManager, ValueHolder holder) {
        manager = mirovikManager;
        this.holder = holder;
    }

    @Override
    public final void start(Attributes attributes) {
        HotspotManager owner = this.manager;
        ValueHolder holder = this.holder;
        Objects.requireNonNull(owner);
        // Only the exact string "1" enables it; a missing attribute (null) or any other value sets
        // false.
        owner.geoFenceEnabled = "1".equals(attributes.getValue("mirovik-enabled"));
        holder.value = new StateHolder(attributes);
    }
}
