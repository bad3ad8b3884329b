/*
 * Generic mutable holder for a single value of type T.
 */
package app.search2;

public class ValueHolder<T> {
    public T value;
}
