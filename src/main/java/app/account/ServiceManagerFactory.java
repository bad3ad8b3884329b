/*
 * Dagger provider that builds a new ServiceManager on each get() from five injected providers.
 */
package app.account;

import android.content.Context;

import config.AppConfiguration;
import config.GeneralInfo;
import app.factory2.SubscriptionsCacheDataSource;
import com.evsanor.pressreader.android.core.ServiceManager;

public final class ServiceManagerFactory implements dagger.internal.Provider {
    public final javax.inject.Provider<Context> context;
    /**
     * Supplies the SubscriptionsCacheDataSource, passed as the last constructor argument.
     */
    public final javax.inject.Provider<SubscriptionsCacheDataSource> networkProvider;
    /**
     * Supplies GeneralInfo.
     */
    public final javax.inject.Provider<GeneralInfo> sessionProvider;
    /**
     * Supplies AppConfiguration.
     */
    public final javax.inject.Provider<AppConfiguration> settingsProvider;
    /**
     * Supplies the DatabaseHelper.
     */
    public final javax.inject.Provider<DatabaseHelper> storageProvider;

    public ServiceManagerFactory(javax.inject.Provider<Context> provider, javax.inject.Provider<DatabaseHelper> provider2, javax.inject.Provider<GeneralInfo> provider3, javax.inject.Provider<AppConfiguration> provider4, javax.inject.Provider<SubscriptionsCacheDataSource> provider5) {
        this.context = provider;
        this.storageProvider = provider2;
        this.sessionProvider = provider3;
        this.settingsProvider = provider4;
        this.networkProvider = provider5;
    }

    /**
     * Each provider is asked for its value here, at call time rather than at construction, and the
     * arguments are passed in this fixed order.
     */
    public final Object get() {
        return new ServiceManager(this.context.get(), this.storageProvider.get(), this.sessionProvider.get(), this.settingsProvider.get(), this.networkProvider.get());
    }
}
