/*
 * Provider whose get builds a new BaseHubAdapter on every call; Holder creates the single factory
 * instance lazily.
 */
package app.factory2;

import inject.Provider;

public final class SecondFactory implements Provider {

    public static final class Holder {

        public static final SecondFactory INSTANCE = new SecondFactory();
    }

    @Override
    public final Object get() {
        return new BaseHubAdapter();
    }
}
