/*
 * Maps three request content types to header values returned by getType. Only JSON carries a
 * charset.
 */
package analytics2;

import org.jetbrains.annotations.NotNull;

public enum ContentType {
    JSON("application/json; charset=utf-8"),
    TEXT("text/plain"),
    FORM_DATA("application/x-www-form-urlencoded"),
    ;

    @NotNull
    private final String type;

    ContentType(String type) {
        this.type = type;
    }

    @NotNull
    public final String getType() {
        return type;
    }
}
