/*
 * A provider that returns a fresh NewspaperState on every get call, with one shared instance kept
 * in Holder.
 */
package app.billing2;

public final class NewspaperStateProvider implements dagger.internal.Provider {
    @Override
    public final Object get() {
        return new NewspaperState();
    }

    public static final class Holder {
        public static final NewspaperStateProvider instance = new NewspaperStateProvider();
    }
}
