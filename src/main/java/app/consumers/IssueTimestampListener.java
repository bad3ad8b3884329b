/*
 * Parses a UTC timestamp with milliseconds, in the pattern yyyy-MM-dd'T'HH:mm:ss.SSS'Z', into the
 * document's endDate. It records the same Date in the holder, which tells IssueDateListener to
 * leave endDate alone.
 */
package app.consumers;

import android.sax.EndTextElementListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import app.account.ValueHolder;
import timber.log.Timber;

public final class IssueTimestampListener implements EndTextElementListener {
    public final LibraryItemDownloader controller;
    public final ValueHolder holder;

    public IssueTimestampListener(LibraryItemDownloader controller, ValueHolder holder) {
        this.controller = controller;
        this.holder = holder;
    }

    @Override public final void end(String body) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            // The trailing Z is only a literal in the pattern, so the zone must be set to UTC
            // here; without this the time would be read in the device zone.
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            controller.document.endDate = format.parse(body);
            holder.value = controller.document.endDate;
        } catch (ParseException e) {
            Timber.e(e);
        }
    }
}
