// Stand-in for the Piano ID SDK's Moshi adapters (not served by Maven): dates as epoch seconds.
package app.login;

import com.squareup.moshi.FromJson;
import com.squareup.moshi.ToJson;

import java.util.Date;

public final class PianoJsonAdapters {
    public static final PianoJsonAdapters Default = new PianoJsonAdapters();

    @ToJson
    public long toJson(Date date) {
        return date.getTime() / 1000;
    }

    @FromJson
    public Date fromJson(long seconds) {
        return new Date(seconds * 1000);
    }
}
