/*
 * Callback contract that supplies a Context, receives changed UserInfo and is told when work is
 * done.
 */
package app.callback;

import android.content.Context;

import com.evsanor.pressreader.android.view.model.UserInfo;

import org.jetbrains.annotations.NotNull;

public interface UserCallback {
    @NotNull
    Context getContext();

    void onUserChanged(@NotNull UserInfo userInfo);

    void notifyDone();
}
