/*
 * Callback contract that supplies a Context and receives a completion signal.
 */
package app.callback;

import android.content.Context;

import org.jetbrains.annotations.NotNull;

public interface ContextCallback {
    @NotNull
    Context getContext();

    void notifyDone();
}
