package app.mirovik;

import android.content.Context;

import com.evsanor.pressreader.android.core.NotificationHelper;
import com.evsanor.pressreader.android.core.ServiceReachability;

import java.util.Objects;

import config.AppConfiguration;
import app.config.HostConfig;
import app.config.UserSettings;

import app.di.lazy.Lazy;

import app.di.internal.DoubleCheck;
import app.di.internal.Factory;
import app.di.internal.ProviderWrapper;
import app.di.provider.Provider;

public final class MirovikManagerFactory implements Factory {
    public final Provider<Context> contextProvider;
    public final Provider<ServiceReachability> coreProvider;
    public final Provider<AppConfiguration> prefsProvider;
    public final Provider<UserSettings> dataProvider;
    public final Provider<NotificationHelper> issueProvider;
    public final Provider<HostConfig> hostProvider;

    public MirovikManagerFactory(Provider<Context> provider, Provider<ServiceReachability> provider2, Provider<AppConfiguration> provider3, Provider<UserSettings> provider4, Provider<NotificationHelper> provider5, Provider<HostConfig> provider6) {
        this.contextProvider = provider;
        this.coreProvider = provider2;
        this.prefsProvider = provider3;
        this.dataProvider = provider4;
        this.issueProvider = provider5;
        this.hostProvider = provider6;
    }

    @Override
    public final Object get() {
        Context context = this.contextProvider.get();
        ServiceReachability reachability = this.coreProvider.get();
        AppConfiguration configuration = this.prefsProvider.get();
        UserSettings settings = this.dataProvider.get();
        NotificationHelper notificationHelper = this.issueProvider.get();
        Provider<HostConfig> hostProvider = this.hostProvider;
        // Unused; hostProvider is wrapped lazily so HostConfig is created on first use, and then
        // only once.
        Object uninitialized = DoubleCheck.UNINITIALIZED;
        Objects.requireNonNull(hostProvider);
        Lazy host = DoubleCheck.lazy(new ProviderWrapper(hostProvider));
        // All other dependencies are resolved eagerly on every get, so each call builds a new
        // manager.
        return new MirovikManager(context, reachability, configuration, settings, notificationHelper, host);
    }
}
