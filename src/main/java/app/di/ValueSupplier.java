package app.di;

import c8.ValueLocator;

import app.storage.Registry;
import app.storage.RegistryHolder;
import app.storage.Supplier;

/**
 * Supplier of the value held by ValueLocator, fetched anew on each call; instance is the shared
 * default.
 */
public final class ValueSupplier implements Supplier {
    public static final ValueSupplier instance = new ValueSupplier();

    @Override
    public Object zza() {
        // Reading the registry makes sure its holder class is initialized first
        Registry registry = RegistryHolder.registry;
        return ValueLocator.provider.zza().getValue();
    }
}
