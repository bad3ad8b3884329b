package app.article2;

import analytics.CompositeAnalyticsTracker;

import app.ads.AdViewFactory;
import app.autotranslate.AutoTranslationRepository;

import com.evsanor.pressreader.android.core.ServiceManager;

import config.AppConfiguration;

/**
 * Builds a new ArticleReaderPresenter on each get(), drawing each dependency fresh from its
 * provider.
 */
public final class PagerPresenterFactory implements sp.d_2 {
    public final er.a_2<AppConfiguration> accountProvider;
    public final er.a_2<ServiceManager> coreProvider;
    public final er.a_2<CompositeAnalyticsTracker> settingsProvider;
    public final er.a_2<AdViewFactory> storageProvider;
    public final er.a_2<AutoTranslationRepository> userProvider;

    @Override
    public final Object get() {
        // Argument order must match the presenter constructor: configuration, service manager,
        // analytics, ad factory, translation repository.
        return new ArticleReaderPresenter(this.accountProvider.get(), this.coreProvider.get(), this.settingsProvider.get(), this.storageProvider.get(), this.userProvider.get());
    }

    public PagerPresenterFactory(er.a_2<AppConfiguration> provider, er.a_2<ServiceManager> provider2, er.a_2<CompositeAnalyticsTracker> provider3, er.a_2<AdViewFactory> provider4, er.a_2<AutoTranslationRepository> provider5) {
        this.accountProvider = provider;
        this.coreProvider = provider2;
        this.settingsProvider = provider3;
        this.storageProvider = provider4;
        this.userProvider = provider5;
    }
}
