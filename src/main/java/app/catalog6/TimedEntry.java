package app.catalog6;

/**
 * A catalog row kept per service; starts at -1 until a service id is assigned.
 */
public abstract class TimedEntry {
	public long serviceId = -1;
}
