package app.storage;

/** Hands out a value, looked up anew on each call (ValueSupplier, ConfigSupplier, BreakpointResolver). */
public interface Supplier {
    Object zza();
}
