package app.flow;

import pf.AppConfiguration;
import ym.ArticlePreviewLayoutManager;

public final class ServiceProvider implements sp.d_2 {
    public final er.a_2<ArticlePreviewLayoutManager> settingsProvider;
    public final er.a_2<AppConfiguration> accountProvider;

    public ServiceProvider(
            er.a_2<ArticlePreviewLayoutManager> settingsProvider,
            er.a_2<AppConfiguration> accountProvider) {
        this.settingsProvider = settingsProvider;
        this.accountProvider = accountProvider;
    }

    /**
     * Resolves both providers on each call, so each controller gets the values they currently
     * return.
     */
    @Override
    public Object get() {
        return new ArticlePreviewController(settingsProvider.get(), accountProvider.get());
    }
}
