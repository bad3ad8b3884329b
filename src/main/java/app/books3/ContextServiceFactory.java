/*
 * Dagger provider that creates a SignInProviders from the injected Context and ServiceManager on
 * each get call.
 */
package app.books3;

import javax.inject.Provider;

import android.content.Context;

import com.evsanor.pressreader.android.core.ServiceManager;

public final class ContextServiceFactory implements dagger.internal.Provider {
    public final Provider<Context> contextProvider;
    public final Provider<ServiceManager> coreProvider;

    public ContextServiceFactory(Provider<Context> contextProvider, Provider<ServiceManager> coreProvider) {
        this.contextProvider = contextProvider;
        this.coreProvider = coreProvider;
    }

    @Override
    public final Object get() {
        // Nothing is cached here, so repeated calls yield distinct objects.
        return new SignInProviders(this.contextProvider.get(), this.coreProvider.get());
    }
}
