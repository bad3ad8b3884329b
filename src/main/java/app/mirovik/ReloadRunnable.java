/*
 * RxJava Action that, when run, has the HotspotManager fetch hotspot status with force always
 * false.
 */
package app.mirovik;

import io.reactivex.rxjava3.functions.Action;

public final class ReloadRunnable implements Action {

    public final HotspotManager owner;

    public final boolean force;

    public ReloadRunnable(HotspotManager mirovikManager) {
        this.owner = mirovikManager;
        this.force = false;
    }

    @Override
    public final void run() {
        this.owner.fetchHotspotStatus(this.force);
    }
}
