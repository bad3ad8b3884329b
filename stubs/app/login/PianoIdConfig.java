// Stand-in for the Piano ID SDK's sign-in configuration (not served by Maven): the client the
// sign-in screen works with.
package app.login;

public final class PianoIdConfig {
    public final SdkClient client;

    private PianoIdConfig(SdkClient client) {
        this.client = client;
    }

    public static final class Builder {
        public final SdkClient client;

        public Builder(SdkClient client) {
            this.client = client;
        }

        public PianoIdConfig build() {
            return new PianoIdConfig(client);
        }
    }
}
