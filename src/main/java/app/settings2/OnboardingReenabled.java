/*
 * Immutable value that holds one status; its equality, hash and string form all depend only on
 * that status.
 */
package app.settings2;

import org.jetbrains.annotations.NotNull;

public final class OnboardingReenabled {
    public final int status;

    @Override
    @NotNull
    public final String toString() {
        return "OnboardingReenabled(status=" + this.status + ")";
    }

    public OnboardingReenabled(int status) {
        this.status = status;
    }

    @Override
    public final boolean equals(Object obj) {
        // The same reference is always equal; otherwise it equals only another instance with the
        // same status, and never null.
        return this != obj ? obj instanceof OnboardingReenabled ? this.status == ((OnboardingReenabled) obj).status : false : true;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.status);
    }
}
