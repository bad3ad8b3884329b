package app.newspaper.ui;

import com.evsanor.pressreader.android.core.Service;

import app.di4.AppContainer;

public final class ServiceLocator {
    /**
     * Returns the current service from the app container's service manager.
     */
    public static Service getService() {
        return AppContainer.getInstance().getServiceManager().getCurrentService();
    }

    /**
     * The app's container, through which callers reach the app's services.
     */
    public static AppContainer getInstance() {
        return AppContainer.getInstance();
    }
}
