/*
 * A Dagger Provider that builds a new FlagsViewModel on each get call. SingletonHolder keeps one
 * shared factory instance.
 */
package ho;

import dagger.internal.Provider;

public final class FlagsViewModelFactory implements Provider {
    @Override
    public final Object get() {
        return new FlagsViewModel();
    }

    public static final class SingletonHolder {
        public static final FlagsViewModelFactory INSTANCE = new FlagsViewModelFactory();
    }
}
