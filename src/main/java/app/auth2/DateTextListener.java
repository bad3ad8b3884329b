/*
 * SAX end-text listener with two modes: mode zero stores the raw element text in the holder, and
 * any other mode parses the text as a GMT timestamp and stores epoch milliseconds as a Long.
 */
package app.auth2;

import android.sax.EndTextElementListener;

import app.account.ValueHolder;
import logging.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public final class DateTextListener implements EndTextElementListener {
    public DateTextListener(ValueHolder valueHolder, int n) {
        this.mode = n;
        this.holder = valueHolder;
    }

    public final int mode;

    public final ValueHolder holder;

    @Override
    public final void end(String string) {
        int i = this.mode;
        if (i == 0)
            holder.value = string;
        else {
            ValueHolder holder = this.holder;
            try {
                // The text must be year-month-day followed by 24-hour time with seconds; the US
                // locale keeps parsing independent of the device's language settings.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                holder.value = simpleDateFormat.parse(string).getTime();
            }
            catch (ParseException parseException) {
                Logger.Channel channel = Logger.channel;
                channel.tag("Auth Services");
                channel.debug(parseException);
            }
        }
    }
}
