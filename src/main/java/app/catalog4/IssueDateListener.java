/*
 * SAX start-element listener that collects issue dates. For each matching element it places a
 * fresh IssueDateInfo in the shared holder, lets IssueDatesParser fill it from the element's
 * attributes, and appends the result to the list, so the list follows document order.
 */
package app.catalog4;

import android.sax.StartElementListener;

import app.account.ValueHolder;

import com.evsanor.pressreader.android.core.catalog.IssueDateInfo;

import java.util.List;

import org.xml.sax.Attributes;

public final class IssueDateListener implements StartElementListener {
    public final ValueHolder holder;
    public final List list;

    public IssueDateListener(ValueHolder valueHolder, List list) {
        this.holder = valueHolder;
        this.list = list;
    }

    @Override
    public final void start(Attributes attributes) {
        ValueHolder valueHolder = this.holder;
        List list = this.list;
        // The new object must be in the holder before parsing, because parseIssueDate gets the
        // holder; the list receives whatever the holder holds after the call.
        valueHolder.value = new IssueDateInfo();
        IssueDatesParser.parseIssueDate(valueHolder, attributes);
        list.add((IssueDateInfo) valueHolder.value);
    }
}
