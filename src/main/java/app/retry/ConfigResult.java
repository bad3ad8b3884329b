/*
 * Immutable AutoValue result of a config request, holding a status, a string value and a retry
 * delay in milliseconds or other caller units. AutoValue generates the implementation and the
 * builder.
 */
package app.retry;

import androidx.annotation.NonNull;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class ConfigResult {

    public enum Status {
        OK,
        BAD_CONFIG,
        AUTH_ERROR
    }

    /**
     * @return status of this config result
     */
    public abstract Status status();

    public abstract String value();

    @NonNull
    public abstract long retryDelay();

    @NonNull
    public static Builder builder() {
        // The retry delay is preset to 0, so a build that sets only status and value succeeds with
        // no delay.
        return new AutoValue_ConfigResult.Builder()
                .setRetryDelay(0);
    }

    @AutoValue.Builder
    public abstract static class Builder {

        @NonNull
        public abstract Builder setRetryDelay(long delay);

        @NonNull
        public abstract Builder setStatus(Status status);

        @NonNull
        public abstract Builder setValue(String value);

        @NonNull
        public abstract ConfigResult build();
    }
}
