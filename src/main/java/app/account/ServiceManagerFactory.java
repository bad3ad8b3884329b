package app.account;

import android.content.Context;

import config.AppConfiguration;
import config.GeneralInfo;
import app.factory2.SubscriptionsCacheDataSource;
import com.evsanor.pressreader.android.core.ServiceManager;

/**
 * Builds a new ServiceManager on each get, fetching every dependency from its provider at that
 * moment; provider order in the constructor must match the ServiceManager parameters.
 */
public final class ServiceManagerFactory implements sp.d_2 {
    public final er.a_2<Context> context;
    public final er.a_2<SubscriptionsCacheDataSource> networkProvider;
    public final er.a_2<GeneralInfo> sessionProvider;
    public final er.a_2<AppConfiguration> settingsProvider;
    public final er.a_2<DatabaseHelper> storageProvider;

    public ServiceManagerFactory(er.a_2<Context> provider, er.a_2<DatabaseHelper> provider2, er.a_2<GeneralInfo> provider3, er.a_2<AppConfiguration> provider4, er.a_2<SubscriptionsCacheDataSource> provider5) {
        this.context = provider;
        this.storageProvider = provider2;
        this.sessionProvider = provider3;
        this.settingsProvider = provider4;
        this.networkProvider = provider5;
    }

    public final Object get() {
        return new ServiceManager(this.context.get(), this.storageProvider.get(), this.sessionProvider.get(), this.settingsProvider.get(), this.networkProvider.get());
    }
}
