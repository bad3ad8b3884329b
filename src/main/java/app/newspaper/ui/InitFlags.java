/*
 * Process-wide atomic boolean that starts false, shared through a static field.
 */
package app.newspaper.ui;

import java.util.concurrent.atomic.AtomicBoolean;

public final class InitFlags {
    public static final AtomicBoolean initialized = new AtomicBoolean(false);
}
