/*
 * A single shared BaseState instance that adds no state or behaviour of its own.
 */
package app.account;

import org.jetbrains.annotations.NotNull;

public final class DefaultState extends BaseState {
    @NotNull
    public static final DefaultState INSTANCE = new DefaultState();
}
