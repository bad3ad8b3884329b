package app.article;

import iq.e_2;

/**
 * Clears the loading flag on failure so a later load can start.
 */
public final class ErrorHandler implements e_2 {
    public static final ErrorHandler INSTANCE = new ErrorHandler();

    @Override
    public final void accept(Object obj) {
        ConfigLoader.loading = false;
    }
}
