/*
 * Declares two callback-taking methods: a pairs an activity with a raw ValueCallback, b takes a
 * ValueCallback typed to w_2.
 */
package androidx.window.layout;

import android.app.Activity;

import app.callback.ValueCallback;

import org.jetbrains.annotations.NotNull;

public interface s_2 {
    void a(@NotNull Activity activity, @NotNull ValueCallback callback);

    void b(@NotNull ValueCallback<w_2> callback);
}
