/*
 * Dagger factory that builds a new ArticlePreviewController on each get, using a layout manager
 * and an app configuration taken from its two providers.
 */
package app.flow;

import config.AppConfiguration;
import app.preview.ArticlePreviewLayoutManager;

public final class ServiceProvider implements dagger.internal.Factory {
    public final javax.inject.Provider<ArticlePreviewLayoutManager> settingsProvider;
    public final javax.inject.Provider<AppConfiguration> accountProvider;

    public ServiceProvider(
            javax.inject.Provider<ArticlePreviewLayoutManager> settingsProvider,
            javax.inject.Provider<AppConfiguration> accountProvider) {
        this.settingsProvider = settingsProvider;
        this.accountProvider = accountProvider;
    }

    @Override
    public Object get() {
        // Both providers are queried on every call, so their own scoping decides whether these
        // dependencies are shared.
        return new ArticlePreviewController(settingsProvider.get(), accountProvider.get());
    }
}
