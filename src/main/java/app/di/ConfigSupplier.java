package app.di;

import c8.ServiceLocator;

import app.storage.Registry;
import app.storage.RegistryHolder;
import app.storage.Supplier;

/**
 * Supplier of the configuration object from ServiceLocator; instance is the shared default.
 */
public final class ConfigSupplier implements Supplier {
    public static ConfigSupplier cachedInstance;
    public static final ConfigSupplier instance = new ConfigSupplier();

    @Override
    public Object zza() {
        // Reading the registry makes sure its holder class is initialized first
        Registry registry = RegistryHolder.registry;
        // Each call asks the locator again, so the result is not cached here.
        return ServiceLocator.provider.zza().getConfig();
    }
}
