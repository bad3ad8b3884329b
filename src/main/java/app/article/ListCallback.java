package app.article;

import com.evsanor.pressreader.android.core.ServiceReachability;

/**
 * Reloads the configuration whenever it is notified of a reachability change.
 */
public final class ListCallback implements ServiceReachability.ReachabilityListener {
    public static final ListCallback INSTANCE = new ListCallback();

    @Override
    public final void accept(java.util.List services) {
        ConfigLoader.refresh();
    }
}
