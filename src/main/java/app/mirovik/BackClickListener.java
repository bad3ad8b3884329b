/*
 * Dialog button handler that, on any click, asks the held HotspotManager to run its pending
 * callback; the button index is ignored.
 */
package app.mirovik;

import android.content.DialogInterface;

public final class BackClickListener implements DialogInterface.OnClickListener {

    public final HotspotManager manager;

    public BackClickListener(HotspotManager mirovikManager) {
        manager = mirovikManager;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        manager.runPendingCallback();
    }
}
