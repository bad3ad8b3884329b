/*
 * Dagger factory that serves two bindings through one class, picked by kind: kind 0 builds a
 * SplashViewModel and any other kind a NotificationPermissionChecker. The three providers are
 * untyped and their meaning follows kind, so get casts each value, and a provider order that does
 * not match kind fails with a ClassCastException.
 */
package app.main;

import javax.inject.Provider;

import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.oem.SplashViewModel;

import app.config.UserSettings;
import app.permissions.NotificationPermissionChecker;
import config.AppConfiguration;
import notifications.NotificationPermission;

/**
 * Two bindings chosen by kind: 0 builds the splash view model (configuration, settings, service
 * manager), 1 the notification permission checker (settings, permission, configuration).
 */
public final class Navigator implements dagger.internal.Factory<Object> {
    public final Provider first;
    public final Provider second;
    public final Provider third;
    public final int kind;

    public Navigator(Provider first, Provider second, Provider third, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    @Override
    public final Object get() {
        // Only 0 is tested, so every other kind, not just 1, falls through to the checker.
        if (kind == 0) {
            return new SplashViewModel((AppConfiguration) first.get(), (UserSettings) second.get(), (ServiceManager) third.get());
        }
        return new NotificationPermissionChecker((UserSettings) first.get(), (NotificationPermission) second.get(), (AppConfiguration) third.get());
    }
}
