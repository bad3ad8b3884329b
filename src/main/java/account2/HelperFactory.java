/*
 * Dagger provider that builds a new RegistrationConfigParser on each get, reached through the
 * single shared Holder instance.
 */
package account2;

import dagger.internal.Provider;

public final class HelperFactory implements Provider {
    public static final class Holder {
        public static final HelperFactory INSTANCE = new HelperFactory();
    }

    @Override
    public Object get() {
        return new RegistrationConfigParser();
    }
}
