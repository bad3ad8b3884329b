/*
 * Parses a date-only element (yyyy-MM-dd, US locale, device time zone) into the document's
 * endDate, but only while the holder is empty.
 */
package app.consumers;

import android.sax.EndTextElementListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import app.account.ValueHolder;
import timber.log.Timber;

public final class IssueDateListener implements EndTextElementListener {
    public final LibraryItemDownloader controller;
    public final ValueHolder holder;

    public IssueDateListener(LibraryItemDownloader controller, ValueHolder holder) {
        this.controller = controller;
        this.holder = holder;
    }

    @Override public final void end(String body) {
        // IssueTimestampListener stores its parsed time in its holder, so when both share one
        // holder this coarser date never overwrites a full timestamp.
        if (holder.value == null) {
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                controller.document.endDate = format.parse(body);
            } catch (ParseException e) {
                Timber.e(e);
            }
        }
    }
}
