/*
 * A Dagger Factory that builds a new OnlineServicesAccessTokenProvider on every get call. It
 * passes the ServiceManager and ServiceReachability that its two providers currently supply.
 */
package app.catalog4;

import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.core.ServiceReachability;

import javax.inject.Provider;
import dagger.internal.Factory;

public final class ReaderSessionFactory implements Factory {

    /**
     * Supplies the ServiceManager, which is passed as the first constructor argument.
     */
    public final Provider<ServiceManager> dataProvider;
    /**
     * Supplies the ServiceReachability, which is passed as the second constructor argument.
     */
    public final Provider<ServiceReachability> settingsProvider;

    @Override
    public final Object get() {
        return new OnlineServicesAccessTokenProvider(
                dataProvider.get(),
                settingsProvider.get()
        );
    }

    public ReaderSessionFactory(
            Provider<ServiceManager> serviceManagerProvider,
            Provider<ServiceReachability> serviceReachabilityProvider
    ) {
        this.dataProvider = serviceManagerProvider;
        this.settingsProvider = serviceReachabilityProvider;
    }
}
