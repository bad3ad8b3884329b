package app.data;

import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.core.catalog.NightEditionCache;

import config.AppConfiguration;
import featured.Provider;
import inject.InstanceProvider;

/**
 * Builds a new NewspaperDao on every get() call, from the four injected providers.
 */
public final class CatalogRepositoryProvider implements Provider<NewspaperDao> {

    public final InstanceProvider<ServiceManager> appProvider;
    public final InstanceProvider<NightEditionCache> filterProvider;
    public final InstanceProvider<AppConfiguration> prefsProvider;
    public final InstanceProvider<NewspaperGroupDao> groupDaoProvider;

    public CatalogRepositoryProvider(
            InstanceProvider<ServiceManager> appProvider,
            InstanceProvider<NightEditionCache> filterProvider,
            InstanceProvider<AppConfiguration> prefsProvider,
            InstanceProvider<NewspaperGroupDao> groupDaoProvider) {
        this.appProvider = appProvider;
        this.filterProvider = filterProvider;
        this.prefsProvider = prefsProvider;
        this.groupDaoProvider = groupDaoProvider;
    }

    @Override
    public NewspaperDao get() {
        // Each provider is resolved at call time, so the DAO picks up whatever instances the
        // providers hold at that moment.
        ServiceManager app = appProvider.get();
        NightEditionCache filter = filterProvider.get();
        AppConfiguration prefs = prefsProvider.get();
        NewspaperGroupDao groupDao = groupDaoProvider.get();
        return new NewspaperDao(app, filter, prefs, groupDao);
    }
}
