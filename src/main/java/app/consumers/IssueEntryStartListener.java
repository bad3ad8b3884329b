/*
 * Handles the start of each issue entry in a parsed list. It numbers the entries, creates an item
 * for newspaper and update types, and publishes that item through the shared current holder so the
 * end-text listeners can fill it. An entry whose target list is null is skipped entirely, and
 * every other entry's id goes into ids. Any other type leaves current empty, so the values of its
 * children are dropped.
 */
package app.consumers;

import android.sax.StartElementListener;

import com.evsanor.pressreader.android.core.Service;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.xml.sax.Attributes;

import app.account.ValueHolder;
import timber.log.Timber;

public final class IssueEntryStartListener implements StartElementListener {
    public final ValueHolder<Long> counter;
    public final List<MyLibraryItem> issues;
    public final ValueHolder<MyLibraryItem> current;
    public final List<Long> ids;
    public final List<MyLibraryItem> updates;
    public final SimpleDateFormat dateFormat;
    public final Service service;

    public IssueEntryStartListener(ValueHolder<Long> counter, List<MyLibraryItem> issues,
                            ValueHolder<MyLibraryItem> current, List<Long> ids,
                            List<MyLibraryItem> updates, SimpleDateFormat dateFormat,
                            Service service) {
        this.counter = counter;
        this.issues = issues;
        this.current = current;
        this.ids = ids;
        this.updates = updates;
        this.dateFormat = dateFormat;
        this.service = service;
    }

    @Override public final void start(Attributes attributes) {
        // Every entry advances the counter, kept or not. With entries newspaper, other and
        // newspaper-update, the kept items get modifiedTime 1 and 3.
        counter.value = counter.value + 1;

        String type = attributes.getValue("type");
        // The id attribute must parse as a long, or the listener throws.
        long id = Long.parseLong(attributes.getValue("id"));
        if (type.equalsIgnoreCase("newspaper")
                || type.equalsIgnoreCase("newspaper-purchase-advise")) {
            if (issues == null) {
                current.value = null;
                return;
            }
            current.value = new MyLibraryItem();
            // Both newspaper types create an item; only the purchase-advise type marks it
            // purchased.
            current.value.purchased = type.equalsIgnoreCase("newspaper-purchase-advise");
            issues.add(current.value);
            ids.add(id);
        } else if (type.equalsIgnoreCase("newspaper-update")) {
            if (updates == null) {
                current.value = null;
                return;
            }
            current.value = new MyLibraryItem();
            updates.add(current.value);
            ids.add(id);
        } else {
            current.value = null;
            ids.add(id);
        }

        if (current.value != null) {
            current.value.lastAccess = id;
            try {
                // sent-time is parsed with the supplied format and stored in sizeBytes as epoch
                // milliseconds. On a parse error the error is logged and the item is still kept.
                Date d = dateFormat.parse(attributes.getValue("sent-time"));
                current.value.sizeBytes = d.getTime();
            } catch (ParseException e) {
                Timber.e(e);
            }
            current.value.serviceName = service.getName();
            current.value.modifiedTime = counter.value;
        }
    }
}
