package app.catalog4;

/**
 * Filled by SAX listeners; success stays false unless one sets it.
 */
public final class RequestResult {
    public String text;
    public boolean success = false;
    /** Set when the answer came from the cache rather than the server. */
    public boolean isCached;
}
