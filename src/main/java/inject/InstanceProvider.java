package inject;

/** A provider handed to a factory: get() gives the instance it holds or makes at that moment. */
public interface InstanceProvider<T> extends Provider<T> {
}
