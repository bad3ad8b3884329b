/*
 * Pairs a ContextModule with an AppComponent in two public fields.
 */
package app.di4;

import modules.ContextModule;

public final class ScopeHolder {
    public ContextModule module;
    public AppComponent component;
}
