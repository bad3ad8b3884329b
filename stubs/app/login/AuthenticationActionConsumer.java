// Stand-in for the Piano ID SDK's sign-in action consumer (not served by Maven); it is only added
// to the client.
package app.login;

public final class AuthenticationActionConsumer {
}
