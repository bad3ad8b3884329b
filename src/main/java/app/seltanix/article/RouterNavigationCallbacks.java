/*
 * Auto-translate dialog listener. On confirm, it navigates through the favorites store using the
 * host's router fragment; on dismissal it does nothing.
 */
package app.seltanix.article;

import app.di4.AppContainer;
import com.evsanor.pressreader.android.reading.seltanix.SeltaNix;
import autotranslate.AutoTranslateDialog;

public final class RouterNavigationCallbacks implements AutoTranslateDialog.Listener {
    public final SeltaNix seltaNix;

    public RouterNavigationCallbacks(final SeltaNix seltaNix) {
        this.seltaNix = seltaNix;
    }

    @Override
    public final void onConfirmed() {
        AppContainer.peekInstance().getFavoritesStore().navigate(this.seltaNix.host.getHostRouterFragment());
    }

    @Override
    public final void onDismissed() {
    }
}
