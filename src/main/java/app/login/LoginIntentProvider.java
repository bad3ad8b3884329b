/*
 * Builds the Intent that opens a login screen from a context and a setup bundle, and reports its
 * name.
 */
package app.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.jetbrains.annotations.NotNull;

public interface LoginIntentProvider {

    @NotNull
    Intent createIntent(@NotNull Context context, @NotNull Bundle initializationData);

    @NotNull
    String getName();
}
