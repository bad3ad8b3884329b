/*
 * Passes hotspot status updates to a floating button: each status arrives as a plain object, is
 * cast to a Pair and handed to the button's updateIcon.
 */
package app.click;

import android.util.Pair;

import app.mirovik.HotspotManager;

import com.evsanor.pressreader.android.core.mirovik.ui.HotSpotFloatingButton;

public final class HotSpotPairConsumer
  implements HotspotManager.StatusObserver {
    public final HotSpotFloatingButton button;

    public HotSpotPairConsumer(HotSpotFloatingButton button) {
        this.button = button;
    }

    @Override
    public final void accept(Object object) {
        this.button.updateIcon((Pair) object);
    }
}
