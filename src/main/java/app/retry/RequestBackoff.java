package app.retry;

import java.util.concurrent.TimeUnit;

import app.time.Clock;

/**
 * Tracks consecutive request failures and the earliest time another attempt is allowed.
 */
public final class RequestBackoff {

    public final Clock clock = Clock.getInstance();

    public int failureCount;
    public long nextAttemptTime;

    public final void onResponse(int statusCode) {
        // 401 and 404 count as success, so they reset the failure count instead of delaying
        // retries.
        boolean success = (statusCode >= 200 && statusCode < 300)
                || statusCode == 401
                || statusCode == 404;

        if (success) {
            onSuccess();
        } else {
            onFailure(statusCode);
        }
    }

    public final synchronized boolean canAttempt() {
        // With no recorded failure, nextAttemptTime is ignored and an attempt is always allowed.
        return failureCount == 0 || clock.now() > nextAttemptTime;
    }

    private synchronized void onFailure(int statusCode) {
        long retryAfter;

        failureCount++;

        // Rate limiting and server errors back off exponentially, anything else waits a full day
        boolean retryLater = statusCode == 429
                || (statusCode >= 500 && statusCode < 600);


        if (retryLater) {
            // Delay is 2^failureCount seconds plus 0 to 999 ms of jitter, capped at 30 minutes;
            // three failures give 8000 to 8999 ms.
            retryAfter = (long) Math.min(Math.pow(2, failureCount) * TimeUnit.SECONDS.toMillis(1) + (long)(Math.random() * 1000), HALF_HOUR_MILLIS);
        } else {
            retryAfter = DAY_MILLIS;
        }

        nextAttemptTime = clock.now() + retryAfter;
    }

    private synchronized void onSuccess() {
        failureCount = 0;
    }

    public static final long HALF_HOUR_MILLIS = TimeUnit.MINUTES.toMillis(30);
    public static final long DAY_MILLIS = TimeUnit.HOURS.toMillis(24);

}
