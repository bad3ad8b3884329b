/*
 * Dagger provider that creates a new RadioViewModel on each get() from a media service connection,
 * the service manager and a ReadingMapHelper.
 */
package app.radio.ui;

import app.media.MediaServiceConnection;

import com.evsanor.pressreader.android.core.ServiceManager;

import me.ReadingMapHelper;

public final class ToolbarPresenterFactory implements dagger.internal.Provider<RadioViewModel> {
    public final javax.inject.Provider<ServiceManager> coreProvider;
    public final javax.inject.Provider<ReadingMapHelper> meProvider;
    public final javax.inject.Provider<MediaServiceConnection> viewProvider;

    @Override
    public final RadioViewModel get() {
        // Arguments follow RadioViewModel's constructor order, which differs from the order the
        // fields are declared in. Each provider is queried once per call.
        return new RadioViewModel(this.viewProvider.get(), this.coreProvider.get(), this.meProvider.get());
    }

    public ToolbarPresenterFactory(javax.inject.Provider<MediaServiceConnection> provider, javax.inject.Provider<ServiceManager> provider2, javax.inject.Provider<ReadingMapHelper> provider3) {
        this.viewProvider = provider;
        this.coreProvider = provider2;
        this.meProvider = provider3;
    }
}
