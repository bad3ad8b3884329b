/*
 * Immutable value holding a single boolean flag, read from JSON by Gson and compared by that flag
 * alone.
 */
package com.evsanor.pressreader.android.core.analytics.configuration;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;

import org.jetbrains.annotations.NotNull;

public final class EventConfiguration {

    /**
     * Gson reads this field from the JSON key "isEnabled", not from the field name.
     */
    @SerializedName("isEnabled")
    @Getter
    private final boolean enabled;

    public EventConfiguration(boolean enabled) {
        this.enabled = enabled;
    }

    // Written out because Kotlin callers are compiled before Lombok adds its getter.
    public final boolean isEnabled() {
        return enabled;
    }

    @Override
    @NotNull
    public final String toString() {
        return "EventConfiguration(enabled=" + enabled + ')';
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof is false for null as well as for other types, so equals(null) returns false
        // without a cast.
        if (!(o instanceof EventConfiguration)) {
            return false;
        }
        EventConfiguration configuration = (EventConfiguration) o;
        return enabled == configuration.enabled;
    }

    @Override
    public final int hashCode() {
        // Equal instances always share a flag, so hashing the flag alone keeps equals and hashCode
        // consistent.
        return Boolean.hashCode(enabled);
    }
}
