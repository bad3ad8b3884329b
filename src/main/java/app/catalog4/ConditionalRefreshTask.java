/*
 * An Action that, when run, refreshes the given FallbackServerResolver only if its needsRefresh
 * check says a refresh is due, so runs that are not needed do nothing.
 */
package app.catalog4;

import io.reactivex.rxjava3.functions.Action;

public final class ConditionalRefreshTask implements Action {
    public final FallbackServerResolver resolver;

    public ConditionalRefreshTask(FallbackServerResolver resolver) {
        this.resolver = resolver;
    }

    @Override
    public final void run() {
        FallbackServerResolver requiredAppVersion = this.resolver;
        if (requiredAppVersion.needsRefresh()) {
            requiredAppVersion.refresh();
        }
    }
}
