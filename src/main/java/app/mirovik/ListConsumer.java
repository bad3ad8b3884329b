package app.mirovik;

import java.util.List;

import com.evsanor.pressreader.android.core.ServiceReachability;

/**
 * Reachability listener that ignores the list contents and only schedules a mirovik reload.
 */
public final class ListConsumer implements ServiceReachability.ReachabilityListener {

    public final MirovikManager manager;

    public ListConsumer(MirovikManager mirovikManager) {
        this.manager = mirovikManager;
    }

    @Override
    public final void accept(Object obj) {
        List list = (List) obj;
        this.manager.scheduleReload();
    }
}
