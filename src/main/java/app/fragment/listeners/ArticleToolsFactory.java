/*
 * Dagger factory that builds a new ServiceViewModel on each get() call, reading the ServiceManager
 * and the AppConfiguration from their providers at that moment rather than at construction.
 */
package app.fragment.listeners;

import com.evsanor.pressreader.android.core.ServiceManager;

import config.AppConfiguration;

import dagger.internal.Factory;

import inject.Provider;

public final class ArticleToolsFactory implements Factory {
    public final Provider<ServiceManager> deviceProvider;
    public final Provider<AppConfiguration> licenseProvider;

    public ArticleToolsFactory(Provider<ServiceManager> deviceProvider, Provider<AppConfiguration> licenseProvider) {
        this.deviceProvider = deviceProvider;
        this.licenseProvider = licenseProvider;
    }

    @Override
    public final Object get() {
        // Argument order matters: the ServiceManager goes first, the AppConfiguration second.
        return new ServiceViewModel(this.deviceProvider.get(), this.licenseProvider.get());
    }
}
