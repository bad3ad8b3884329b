package app.account;

/** A reference that several callbacks share and replace: whatever value holds now. */
public final class ReferenceHolder<T> {
    public T value;
}
