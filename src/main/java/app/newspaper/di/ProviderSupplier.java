/*
 * Supplies objects for dependency injection, choosing what to build by the type number given at
 * construction. Type 0 treats its source as a provider of context resources and builds an
 * AutoDeliveryViewModel from it. Any other type treats the source as an AppModule and builds a
 * GeneralInfoSource from app state held by the AppContainer singleton. Each get call builds a new
 * object.
 */
package app.newspaper.di;

import javax.inject.Provider;

import app.account.ContextResources;
import app.di4.AppContainer;
import app.di4.AppModule;
import app.info.GeneralInfoSource;
import config.GeneralInfo;

import java.util.Objects;

public final class ProviderSupplier implements dagger.internal.Provider {
    public final int type;
    public final Object source;

    public ProviderSupplier(Object obj, int i) {
        this.type = i;
        this.source = obj;
    }

    @Override // sp.d_2
    public final Object get() {
        int i = this.type;
        Object obj = this.source;
        switch (i) {
            case 0:
                return new AutoDeliveryViewModel((ContextResources) ((Provider) obj).get());
            default:
                AppModule appModule = (AppModule) obj;
                // The module is only checked for null; every value passed on comes from the
                // container's app state and configuration.
                Objects.requireNonNull(appModule);
                GeneralInfo generalInfo = AppContainer.getInstance().appState;
                boolean z = AppContainer.getInstance().getAppConfiguration().features.useAlternateAppName;
                // With useAlternateAppName set, the first argument is the alternate name while the
                // second is still the regular app name.
                return new GeneralInfoSource(z ? generalInfo.alternateAppName : generalInfo.appName, generalInfo.appName, generalInfo.appVersion, generalInfo.deviceModel, generalInfo.osVersion, generalInfo.deviceId, generalInfo.language, generalInfo.platform, generalInfo.getBuildNumber());
        }
    }
}
