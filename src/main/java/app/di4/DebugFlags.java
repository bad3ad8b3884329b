/*
 * Carries a boolean enabled flag into AppComponent2's book and data factories.
 */
package app.di4;

public final class DebugFlags {
    public final boolean enabled;
    public DebugFlags(boolean enabled) {
        this.enabled = false;
    }
}
