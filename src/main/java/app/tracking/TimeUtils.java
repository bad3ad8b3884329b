/*
 * Gives current epoch time in whole seconds, dropping leftover milliseconds, e.g. 1500 ms gives 1.
 */
package app.tracking;

import org.jetbrains.annotations.NotNull;

public final class TimeUtils {
    @NotNull
    public static final int[] sizes = new int[]{4, 11};

    public static final long nowSeconds() {
        return System.currentTimeMillis() / 1000L;
    }
}
