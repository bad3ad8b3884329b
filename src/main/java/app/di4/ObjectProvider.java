/*
 * Supplies a new MigrationContext on each get() call. It first throws NullPointerException if the
 * held AppModule is null.
 */
package app.di4;

import account.migration.MigrationContext;

import java.util.Objects;

public final class ObjectProvider implements dagger.internal.Provider {
    public final AppModule context;

    public ObjectProvider(AppModule context) {
        this.context = context;
    }

    @Override
    public final Object get() {
        Objects.requireNonNull(this.context);
        return new MigrationContext();
    }
}
