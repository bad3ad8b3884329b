package app.state;

import java.util.LinkedHashMap;

import org.jetbrains.annotations.NotNull;

import androidx.lifecycle.ViewModel;

/**
 * View model state kept in two insertion-ordered maps.
 */
public final class StateViewModel extends ViewModel {
    @NotNull
    public LinkedHashMap pending = new LinkedHashMap();
    @NotNull
    public LinkedHashMap cache = new LinkedHashMap();

    /** An event of the home feed: Empty drops the saved list positions, so the feed opens at its top. */
    public void dispatch(Object event) {
        if (event == app.homefeed.HomeFeedEvent.Empty.INSTANCE) {
            pending.clear();
        }
    }
}
