// Stand-in for the Piano ID SDK's sign-in launcher (its activity result contract), not served by
// Maven: builds the intent of the Piano sign-in screen and reads the result it returns (extra
// "token" on success, "error" on failure, nothing when cancelled).
package app.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.login.result.PianoIdResult;

public final class PianoIdLauncher {
    public static final String ACTION_SIGN_IN = "io.piano.android.id.SIGN_IN";

    public Intent createIntent(Context context, PianoIdConfig.Builder config) {
        Intent intent = new Intent(ACTION_SIGN_IN);
        intent.setPackage(context.getPackageName());
        String aid = config.client == null ? null : config.client.aid;
        intent.putExtra("aid", aid);
        return intent;
    }

    public PianoIdResult parseResult(int resultCode, Intent data) {
        if (data == null) {
            return null;
        }
        String error = data.getStringExtra("error");
        if (error != null) {
            return new PianoIdResult.Failure(new Exception(error));
        }
        String token = data.getStringExtra("token");
        if (resultCode != Activity.RESULT_OK || token == null) {
            return null;
        }
        return new PianoIdResult.Success(new PianoIdToken(token));
    }
}
