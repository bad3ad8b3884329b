package issue.layout;

import android.sax.EndTextElementListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import app.account.ValueHolder;
import app.consumers.MyLibraryItem;
import timber.log.Timber;

/**
 * Sets the item's end date from the message's expiration date (dd/MM/yyyy HH:mm:ss, the format
 * of the message's other times); text that doesn't parse leaves the date unchanged.
 */
public final class ExpirationDateListener implements EndTextElementListener {
    public final ValueHolder holder;
    public final int kind;

    public ExpirationDateListener(ValueHolder holder, int kind) {
        this.holder = holder;
        this.kind = kind;
    }

    @Override public final void end(String body) {
        MyLibraryItem item = (MyLibraryItem) holder.value;
        if (item != null) {
            try {
                item.endDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(body);
            } catch (ParseException e) {
                Timber.e(e);
            }
        }
    }
}
