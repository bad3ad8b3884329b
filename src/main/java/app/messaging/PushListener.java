/*
 * Callback contract for incoming push messages and refreshed registration tokens.
 */
package app.messaging;

import com.google.firebase.messaging.RemoteMessage;

import org.jetbrains.annotations.NotNull;

public interface PushListener {
    boolean handleMessage(@NotNull RemoteMessage remoteMessage);

    void onNewToken(@NotNull String str);
}
