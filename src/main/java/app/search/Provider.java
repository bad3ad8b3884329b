/*
 * Provider interface extending AuthIntentBase, with a shared DefaultProvider instance that adds no
 * members of its own.
 */
package app.search;

import app.mvi.AuthIntentBase;

import org.jetbrains.annotations.NotNull;

public interface Provider extends AuthIntentBase {

    public final class DefaultProvider implements Provider {
        @NotNull
        public static final DefaultProvider INSTANCE = new DefaultProvider();
    }
}
