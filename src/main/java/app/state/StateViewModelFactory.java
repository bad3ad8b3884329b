/*
 * Dagger provider that creates a new StateViewModel on each get, reached through the single
 * Holder.INSTANCE.
 */
package app.state;

import dagger.internal.Provider;

public final class StateViewModelFactory implements Provider {
    public static final class Holder {
        public static final StateViewModelFactory INSTANCE = new StateViewModelFactory();
    }

    @Override
    public Object get() {
        return new StateViewModel();
    }
}
