/*
 * A mutable box holding one value, which lets callbacks share and update a value such as a flag.
 */
package app.account;

public final class ValueHolder<T> {
    public T value;

    public ValueHolder() {
    }

    public ValueHolder(T t) {
        this.value = t;
    }
}
