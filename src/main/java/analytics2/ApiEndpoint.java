/*
 * Lists two endpoints, each holding the relative path of its script, which getPath returns.
 */
package analytics2;

import org.jetbrains.annotations.NotNull;

public enum ApiEndpoint {
    INGEST("ingest.php"),
    MULTIMEDIA("multimedia.php"),
    ;

    @NotNull
    private final String path;

    ApiEndpoint(String path) {
        this.path = path;
    }

    @NotNull
    public final String getPath() {
        return path;
    }
}
