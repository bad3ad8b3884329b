/*
 * One Dagger provider class whose kind chooses the product: kind 0 builds a DatabaseHelper, kind 1
 * a DeepLinkHandler, and any other kind a CheckoutViewModel. Each is built from four providers.
 */
package app.account;

import android.content.Context;

import config.AppConfiguration;
import config.GeneralInfo;
import app.config.UserSettings;
import app.books3.SignInProviders;
import app.consumers.MyLibraryCatalog;
import app.startup.ApplyRadianAccessUseCase;
import analytics.CompositeAnalyticsTracker;
import ui.CheckoutViewModel;
import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.deeplinking.DeepLinkHandler;

public final class ServiceProviderFactory implements dagger.internal.Provider {
    /**
     * The four providers are untyped; what each must supply depends on kind, and a mismatch shows
     * up only as a ClassCastException when get() is called.
     */
    public final javax.inject.Provider first;
    public final javax.inject.Provider fourth;
    public final int kind;
    public final javax.inject.Provider second;
    public final javax.inject.Provider third;

    public ServiceProviderFactory(javax.inject.Provider provider, javax.inject.Provider provider2, javax.inject.Provider provider3, javax.inject.Provider provider4, int i) {
        this.kind = i;
        this.first = provider;
        this.second = provider2;
        this.third = provider3;
        this.fourth = provider4;
    }

    /**
     * A new object is made on every call.
     */
    public final Object get() {
        switch (this.kind) {
            case 0:
                // Kind 0 expects Context, UserSettings, GeneralInfo and AppConfiguration, in that
                // order.
                Context context = (Context) this.first.get();
                UserSettings userSettings = (UserSettings) this.second.get();
                GeneralInfo generalInfo = (GeneralInfo) this.third.get();
                AppConfiguration appConfiguration = (AppConfiguration) this.fourth.get();
                return new DatabaseHelper(context, userSettings, generalInfo, appConfiguration);
            case 1:
                // Kind 1 expects AppConfiguration, MyLibraryCatalog, ContextResources and
                // ApplyRadianAccessUseCase, in that order.
                return new DeepLinkHandler((AppConfiguration) this.first.get(), (MyLibraryCatalog) this.second.get(), (ContextResources) this.third.get(), (ApplyRadianAccessUseCase) this.fourth.get());
            default:
                // Any other kind expects SignInProviders, ServiceManager, GeneralInfo and
                // CompositeAnalyticsTracker, in that order.
                return new CheckoutViewModel((SignInProviders) this.first.get(), (ServiceManager) this.second.get(), (GeneralInfo) this.third.get(), (CompositeAnalyticsTracker) this.fourth.get());
        }
    }
}
