package app.mirovik;

import java.util.List;

import com.evsanor.pressreader.android.core.ServiceReachability;

/**
 * Reachability listener that ignores the list contents and only schedules a mirovik reload.
 */
public final class ListConsumer implements ServiceReachability.ReachabilityListener {

    public final HotspotManager manager;

    public ListConsumer(HotspotManager mirovikManager) {
        this.manager = mirovikManager;
    }

    @Override
    public final void accept(List obj) {
        List list = (List) obj;
        this.manager.scheduleReload();
    }
}
