/*
 * A dependency-injection provider keyed by type. Type 0 builds a ConnectivityChecker from an
 * AppConfiguration, and any other type builds a ViewModelFactory from a Map, each taken from the
 * wrapped provider.
 */
package app.catalog4;

import java.util.Map;

import config.AppConfiguration;
import app.di4.ViewModelFactory;

public final class ProviderFactory implements dagger.internal.Provider {
    public final int type;
    public final javax.inject.Provider provider;

    public ProviderFactory(javax.inject.Provider provider, int type) {
       this.type = type;
       this.provider = provider;
    }

    public static ProviderFactory forConnectivityChecker(javax.inject.Provider provider) {
       return new ProviderFactory(provider, 0);
    }

    public static ProviderFactory forViewModelFactory(javax.inject.Provider provider) {
       return new ProviderFactory(provider, 1);
    }

    @Override
    public final Object get() {
       switch(this.type) {
       case 0:
          return new ConnectivityChecker((AppConfiguration)this.provider.get());
       default:
          return new ViewModelFactory((Map)this.provider.get());
       }
    }
 }
