package inject;

/**
 * The app's provider of one dependency (get() gives the instance). It is a javax.inject.Provider,
 * so it can be handed to code that takes those.
 */
public interface Provider<T> extends javax.inject.Provider<T> {
    @Override
    T get();
}
