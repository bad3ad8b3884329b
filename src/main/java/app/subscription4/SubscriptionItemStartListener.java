/*
 * SAX start-element listener that turns each subscription element's attributes into an
 * AutoDeliverySubscription tagged with the service's name and adds it to a list shared with the
 * caller.
 */
package app.subscription4;

import android.sax.StartElementListener;

import com.evsanor.pressreader.android.core.Service;

import app.subscription3.AutoDeliverySubscription;

import java.util.List;

import org.xml.sax.Attributes;

public final class SubscriptionItemStartListener implements StartElementListener {
    public final List items;
    public final Service service;

    @Override
    public final void start(Attributes attributes) {
        Service service = this.service;
        // Long.parseLong throws NumberFormatException when item-id is absent or not numeric, while
        // the other attributes simply come back null when absent.
        this.items.add(new AutoDeliverySubscription(Long.parseLong(attributes.getValue("item-id")), service.getName(), attributes.getValue("cid"), attributes.getValue("title"), attributes.getValue("country"), attributes.getValue("language")));
    }

    public SubscriptionItemStartListener(Service service, List list) {
        this.service = service;
        this.items = list;
    }
}
