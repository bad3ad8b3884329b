/*
 * Dagger factory that builds a new ArticleReaderPresenter on each get(), taking one instance from
 * each of its five providers.
 */
package app.article2;

import analytics.CompositeAnalyticsTracker;

import app.ads.AdViewFactory;
import app.autotranslate.AutoTranslationRepository;

import com.evsanor.pressreader.android.core.ServiceManager;

import config.AppConfiguration;

public final class PagerPresenterFactory implements dagger.internal.Factory {
    public final javax.inject.Provider<AppConfiguration> accountProvider;
    public final javax.inject.Provider<ServiceManager> coreProvider;
    public final javax.inject.Provider<CompositeAnalyticsTracker> settingsProvider;
    public final javax.inject.Provider<AdViewFactory> storageProvider;
    public final javax.inject.Provider<AutoTranslationRepository> userProvider;

    @Override
    public final Object get() {
        // Providers are read in the presenter constructor's order: configuration, service manager,
        // analytics tracker, ad view factory, auto-translation repository. Go by each field's
        // declared Provider type, not its name.
        return new ArticleReaderPresenter(this.accountProvider.get(), this.coreProvider.get(), this.settingsProvider.get(), this.storageProvider.get(), this.userProvider.get());
    }

    /**
     * Each argument is stored in the field whose Provider type matches it. Nothing is resolved
     * until get() is called.
     */
    public PagerPresenterFactory(javax.inject.Provider<AppConfiguration> provider, javax.inject.Provider<ServiceManager> provider2, javax.inject.Provider<CompositeAnalyticsTracker> provider3, javax.inject.Provider<AdViewFactory> provider4, javax.inject.Provider<AutoTranslationRepository> provider5) {
        this.accountProvider = provider;
        this.coreProvider = provider2;
        this.settingsProvider = provider3;
        this.storageProvider = provider4;
        this.userProvider = provider5;
    }
}
