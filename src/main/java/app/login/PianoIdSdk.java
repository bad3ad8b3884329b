/*
 * Keeps one process-wide SdkClient in the static instance field and hands it out through
 * SdkAccessor, which reads the field on each call and throws IllegalStateException while it is
 * still null. The field is public and is assigned directly, so it must be set before getInstance
 * is called.
 */
package app.login;

import org.jetbrains.annotations.NotNull;

public final class PianoIdSdk {

    @NotNull
    public static final SdkAccessor accessor = new SdkAccessor();
    public static SdkClient instance;

    /** The client set up by init(); throws until then. */
    @NotNull
    public static SdkClient getInstance() {
        return accessor.getInstance();
    }


    public static final class SdkAccessor {

        @NotNull
        public final SdkClient getInstance() {
            SdkClient instance = PianoIdSdk.instance;
            if (instance == null) {
                throw new IllegalStateException("Piano ID SDK is not initialized! Make sure that you initialize it via init()"
                        .toString());
            } else {
                return instance;
            }
        }
    }
}
