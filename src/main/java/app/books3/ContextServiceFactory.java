package app.books3;

import android.content.Context;

import com.evsanor.pressreader.android.core.ServiceManager;

/**
 * Builds a new SignInProviders on every get(), reading both providers at that moment.
 */
public final class ContextServiceFactory implements sp.d_2 {
    public final er.a_2<Context> contextProvider;
    public final er.a_2<ServiceManager> coreProvider;

    public ContextServiceFactory(er.a_2<Context> contextProvider, er.a_2<ServiceManager> coreProvider) {
        this.contextProvider = contextProvider;
        this.coreProvider = coreProvider;
    }

    @Override
    public final Object get() {
        // No caching: each call yields a distinct instance.
        return new SignInProviders(this.contextProvider.get(), this.coreProvider.get());
    }
}
