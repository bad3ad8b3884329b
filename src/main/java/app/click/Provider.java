/*
 * Interface with one method that returns a non-null Marker.
 */
package app.click;

import org.jetbrains.annotations.NotNull;

public interface Provider {

    @NotNull
    Marker provide();
}
