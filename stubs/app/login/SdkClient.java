// Stand-in for the Piano ID SDK's client (io.piano.android.id.PianoIdClient), which Maven does not
// serve: built by AppInitializer over the Piano API with the app's aid; it keeps the sign-in
// action consumers added to it. The app's Piano code (app.login) passes it to the sign-in
// configuration.
package app.login;

import com.squareup.moshi.Moshi;

import java.util.ArrayList;
import java.util.List;

public class SdkClient {
    public final PianoApi api;
    public final Moshi moshi;
    public final String aid;
    public final List<Object> actionConsumers = new ArrayList<>();

    public SdkClient() {
        this(null, null, null);
    }

    public SdkClient(PianoApi api, Moshi moshi, String aid) {
        this.api = api;
        this.moshi = moshi;
        this.aid = aid;
    }

    public void addActionConsumer(Object consumer) {
        actionConsumers.add(consumer);
    }
}
