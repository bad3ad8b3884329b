// Stand-in for the Piano ID SDK's token (io.piano.android.id.models.PianoIdToken), not served by
// Maven: the access token a Piano sign-in returns.
package app.login;

public final class PianoIdToken {
    public final String accessToken;

    public PianoIdToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
