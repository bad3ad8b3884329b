/*
 * On each connectivity broadcast, pushes the current connected result into the shared NetworkUtils
 * subject.
 */
package app.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class NetworkChangeReceiver extends BroadcastReceiver {
    public final void onReceive(Context context, Intent intent) {
        NetworkUtils.connectivityObservable.onNext(NetworkUtils.isNetworkStateChanged());
    }
}
