/*
 * Holds one static, shared callback reference; attachSignal passes whatever value it currently
 * holds to ViewLayoutUtils.cancelSafely.
 */
package app.catalog4;

import app.account.ReferenceHolder;
import app.ui.ViewLayoutUtils;
import cache.ItemCallback;
import org.jetbrains.annotations.NotNull;

public final class RequestSignals {
    @NotNull
    public static final ReferenceHolder<ItemCallback> signal = new ReferenceHolder<>();

    public static final void attachSignal() {
        ViewLayoutUtils.cancelSafely(signal.value);
    }

}
