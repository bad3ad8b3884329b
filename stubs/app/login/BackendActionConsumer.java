// Stand-in for the Piano ID SDK's backend action consumer (not served by Maven); it is only added
// to the client.
package app.login;

public final class BackendActionConsumer {
}
