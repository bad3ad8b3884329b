package app.catalog4;

/**
 * Filled by SAX listeners; success stays false unless one sets it.
 */
public final class RequestResult {
    public String text;
    public boolean success = false;
}
