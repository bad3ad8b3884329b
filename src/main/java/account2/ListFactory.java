/*
 * Dagger provider that returns a new AccountInfoParser on each get, with one shared instance in
 * Holder.
 */
package account2;

import dagger.internal.Provider;

public final class ListFactory implements Provider {
    public static final class Holder {
        public static final ListFactory INSTANCE = new ListFactory();
    }

    @Override
    public Object get() {
        return new AccountInfoParser();
    }
}
