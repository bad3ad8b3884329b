/*
 * Dagger provider for UpdateCcDataMapper. Callers reach the single provider through
 * Holder.INSTANCE, which the JVM creates the first time Holder is touched.
 */
package account2;

import dagger.internal.Provider;
import app.mapper.UpdateCcDataMapper;

public final class ResultFactory implements Provider {
    public static final class Holder {
        public static final ResultFactory INSTANCE = new ResultFactory();
    }

    /**
     * Returns a new UpdateCcDataMapper on every call.
     */
    @Override
    public Object get() {
        return new UpdateCcDataMapper();
    }
}
