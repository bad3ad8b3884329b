/*
 * A mutable pair of a long timestamp and a string value, both publicly writable.
 */
package app.timing;

public final class CachedEntry {
    public long timestamp;
    public String value;

    public CachedEntry(long timestamp, String value) {
        this.timestamp = timestamp;
        this.value = value;
    }
}
