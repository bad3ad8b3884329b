/*
 * Dagger factory that builds a new HotspotManager on each get() from six providers. Five
 * dependencies are resolved at once, and RemoteConfig is handed over as a Lazy.
 */
package app.mirovik;

import android.content.Context;

import com.evsanor.pressreader.android.core.NotificationHelper;
import com.evsanor.pressreader.android.core.ServiceReachability;

import java.util.Objects;

import config.AppConfiguration;
import app.config.RemoteConfig;
import app.config.UserSettings;

import dagger.Lazy;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class MirovikManagerFactory implements Factory<HotspotManager> {
    /**
     * Providers are stored rather than values, so every get() asks them again.
     */
    public final Provider<Context> contextProvider;
    public final Provider<ServiceReachability> coreProvider;
    public final Provider<AppConfiguration> prefsProvider;
    public final Provider<UserSettings> dataProvider;
    public final Provider<NotificationHelper> issueProvider;
    public final Provider<RemoteConfig> hostProvider;

    public MirovikManagerFactory(Provider<Context> provider, Provider<ServiceReachability> provider2, Provider<AppConfiguration> provider3, Provider<UserSettings> provider4, Provider<NotificationHelper> provider5, Provider<RemoteConfig> provider6) {
        this.contextProvider = provider;
        this.coreProvider = provider2;
        this.prefsProvider = provider3;
        this.dataProvider = provider4;
        this.issueProvider = provider5;
        this.hostProvider = provider6;
    }

    @Override
    public final HotspotManager get() {
        // These five are fetched in this order on every call, before the manager is constructed.
        Context context = this.contextProvider.get();
        ServiceReachability reachability = this.coreProvider.get();
        AppConfiguration configuration = this.prefsProvider.get();
        UserSettings settings = this.dataProvider.get();
        NotificationHelper notificationHelper = this.issueProvider.get();
        Provider<RemoteConfig> hostProvider = this.hostProvider;
        // hostProvider is wrapped lazily so RemoteConfig is created on first use, and then only
        // once.
        Objects.requireNonNull(hostProvider);
        // DoubleCheck does its caching under a lock, so concurrent first uses of this Lazy still
        // produce a single RemoteConfig.
        Lazy<RemoteConfig> host = DoubleCheck.lazy(hostProvider);
        // The manager gets the Lazy rather than RemoteConfig itself, so RemoteConfig is made only
        // when the manager first asks the Lazy for it.
        return new HotspotManager(context, reachability, configuration, settings, notificationHelper, host);
    }
}
