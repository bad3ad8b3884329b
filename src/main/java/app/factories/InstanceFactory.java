package app.factories;

/** A factory of one kind of instance: each get() builds a new one from the factory's providers. */
public interface InstanceFactory<T> extends inject.Provider<T> {
}
