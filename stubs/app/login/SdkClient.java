// Stand-in for the Piano ID SDK's client (io.piano.android.id.PianoIdClient), which Maven does not
// serve; the app's Piano code (app.login) passes it to the sign-in configuration only.
package app.login;

public class SdkClient {
}
