/*
 * On each received broadcast, asks StorageUtils to refresh its storage state; the intent's
 * contents are not read.
 */
package app.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evsanor.pressreader.android.core.StorageUtils;

public final class SyncReceiver extends BroadcastReceiver {
    public final void onReceive(Context context, Intent intent) {
        StorageUtils.refreshStorageState();
    }
}
