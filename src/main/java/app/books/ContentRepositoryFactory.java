/*
 * Supplies a new BooksRepository on each get(), built from a service manager, books services and
 * an online-services access-token provider, each taken from its own injected provider.
 */
package app.books;

import af.BooksServices;

import app.catalog4.OnlineServicesAccessTokenProvider;

import com.evsanor.pressreader.android.core.ServiceManager;

import inject.Provider;

public final class ContentRepositoryFactory implements Provider {
    public final inject.Provider<ServiceManager> appProvider;
    public final inject.Provider<BooksServices> settingsProvider;
    public final inject.Provider<OnlineServicesAccessTokenProvider> catalogServiceProvider;

    public ContentRepositoryFactory(inject.Provider<ServiceManager> app, inject.Provider<BooksServices> settings, inject.Provider<OnlineServicesAccessTokenProvider> onlineServicesAccessTokenProvider) {
        appProvider = app;
        settingsProvider = settings;
        catalogServiceProvider = onlineServicesAccessTokenProvider;
    }

    @Override
    public final Object get() {
        // Each call asks all three providers again, so whether the repository receives shared or
        // fresh dependencies is up to those providers.
        ServiceManager app = appProvider.get();
        BooksServices settings = settingsProvider.get();
        OnlineServicesAccessTokenProvider catalogService = catalogServiceProvider.get();
        return new BooksRepository(app, settings, catalogService);
    }
}
