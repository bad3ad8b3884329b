package app.storage;

/** Hands out a value, looked up anew on each call (ValueSupplier, ConfigSupplier). */
public interface Supplier {
    Object zza();
}
