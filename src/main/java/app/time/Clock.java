package app.time;

/**
 * The wall clock, in milliseconds since the epoch; one instance for the process.
 */
public class Clock {

    private static Clock instance;

    public static synchronized Clock getInstance() {
        if (instance == null) {
            instance = new Clock();
        }
        return instance;
    }

    public long now() {
        return System.currentTimeMillis();
    }
}
