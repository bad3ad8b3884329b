package app.catalog6;

/**
 * Starts at -1 until a time is assigned.
 */
public abstract class TimedEntry {
	public long timestamp = -1;
}
