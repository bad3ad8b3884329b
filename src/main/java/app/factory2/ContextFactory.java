/*
 * Provider whose get builds a new PublicationsViewModelContract on every call; Holder creates the
 * single factory instance lazily.
 */
package app.factory2;

import inject.Provider;

public final class ContextFactory implements Provider {

    public static final class Holder {

        public static final ContextFactory INSTANCE = new ContextFactory();
    }

    @Override
    public final Object get() {
        return new PublicationsViewModelContract();
    }
}
