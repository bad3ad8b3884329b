// Stand-in for the Piano ID SDK's sign-in result (not served by Maven): a token on success, the
// exception on failure.
package app.login.result;

import app.login.PianoIdToken;

public abstract class PianoIdResult {
    private PianoIdResult() {
    }

    public static final class Success extends PianoIdResult {
        public final PianoIdToken token;

        public Success(PianoIdToken token) {
            this.token = token;
        }
    }

    public static final class Failure extends PianoIdResult {
        public final Exception exception;

        public Failure(Exception exception) {
            this.exception = exception;
        }
    }
}
