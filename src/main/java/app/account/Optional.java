/*
 * Minimal value wrapper in which of(null) returns the single shared EMPTY instance and a non-null
 * value gets a new wrapper.
 */
package app.account;

public final class Optional<T> {
    public static final Optional<?> EMPTY = new Optional<>(null);
    public final T value;

    public Optional(T t) {
        this.value = t;
    }

    public static <T> Optional<T> of(T t) {
        if (t == null) {
            // EMPTY serves every type through an unchecked cast, which is possible because its
            // value is null.
            return (Optional<T>) EMPTY;
        }
        return new Optional<>(t);
    }
}
