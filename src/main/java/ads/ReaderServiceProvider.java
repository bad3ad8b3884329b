package ads;

import android.content.Context;

import com.evsanor.pressreader.android.core.ServiceManager;

import config.AppConfiguration;

/**
 * Each get() builds a new AdsRepository from the three providers, so nothing is cached here and
 * each call resolves its dependencies afresh.
 */
public final class ReaderServiceProvider implements sp.d_2 {
    public final er.a_2<Context> contextProvider;
    public final er.a_2<AppConfiguration> helperProvider;
    public final er.a_2<ServiceManager> managerProvider;

    public ReaderServiceProvider(er.a_2<Context> provider, er.a_2<AppConfiguration> provider2, er.a_2<ServiceManager> provider3) {
        this.contextProvider = provider;
        this.helperProvider = provider2;
        this.managerProvider = provider3;
    }

    @Override
    public final Object get() {
        return new AdsRepository(this.contextProvider.get(), this.helperProvider.get(), this.managerProvider.get());
    }
}
