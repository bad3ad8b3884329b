/*
 * Builds a NewspaperDao from four injected providers, so each call to get() returns a newly
 * constructed DAO. The fields hold the providers rather than the dependencies themselves, so
 * nothing is resolved until get() runs.
 */
package app.data;

import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.core.catalog.NightEditionCache;

import config.AppConfiguration;
import javax.inject.Provider;

public final class CatalogRepositoryProvider implements Provider<NewspaperDao> {

    public final Provider<ServiceManager> appProvider;
    public final Provider<NightEditionCache> filterProvider;
    public final Provider<AppConfiguration> prefsProvider;
    public final Provider<NewspaperGroupDao> groupDaoProvider;

    public CatalogRepositoryProvider(
            Provider<ServiceManager> appProvider,
            Provider<NightEditionCache> filterProvider,
            Provider<AppConfiguration> prefsProvider,
            Provider<NewspaperGroupDao> groupDaoProvider) {
        this.appProvider = appProvider;
        this.filterProvider = filterProvider;
        this.prefsProvider = prefsProvider;
        this.groupDaoProvider = groupDaoProvider;
    }

    @Override
    public NewspaperDao get() {
        // Each dependency is pulled from its provider at call time, in this order. Whether a later
        // call gets the same instances back depends on how each provider is bound.
        ServiceManager app = appProvider.get();
        NightEditionCache filter = filterProvider.get();
        AppConfiguration prefs = prefsProvider.get();
        NewspaperGroupDao groupDao = groupDaoProvider.get();
        return new NewspaperDao(app, filter, prefs, groupDao);
    }
}
