// Stand-in for the Piano ID SDK's Retrofit API (not served by Maven); no call goes through it here.
package app.login;

public interface PianoApi {
}
