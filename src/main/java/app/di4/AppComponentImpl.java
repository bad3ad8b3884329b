package app.di4;

import android.content.Context;

import app.about.AboutViewModel;
import app.about.GsonProviderFactory;
import app.account.ContextResources;
import app.billing2.NewspaperState;
import app.billing2.NewspaperStateProvider;
import app.catalog4.MapProviders;
import app.comments.ui.NewsFeedModule;
import app.comments.ui.NewsFeedViewModel;
import config.AppConfiguration;
import config.GeneralInfo;
import modules.ContextModule;
import ho.FlagsViewModel;
import ho.FlagsViewModelFactory;
import app.newspaper.di.AutoDeliveryViewModel;
import app.newspaper.di.ProviderSupplier;
import app.viewer.ArticleViewModel;
import app.viewer.ArticleViewModelFactory;

import com.evsanor.pressreader.android.core.ServiceManager;

import devicemanagement.DeviceManagementViewModel;

import java.util.Objects;

/**
 * Wires view model providers from the app component into one cached factory.
 */
public final class AppComponentImpl implements BrowseTree {
    public app.di5.ModuleFactory articleModule;
    public CoreProvider coreProvider;
    public ProviderSupplier settingsModule;
    public AnalyticsProvider analyticsProvider;
    public NetworkProvider networkProvider;
    public dagger.internal.MapFactory viewModelProviders;
    public SettingsProvider settingsProvider;
    public GsonProviderFactory commentsModule;
    public NewsFeedModule newsFeedModule;
    public ContextProvider contextProvider;
    public dagger.internal.Provider<ViewModelFactory> viewModelFactoryProvider;

    /**
     * Order matters: each provider must exist before the module or map that wraps it is built.
     */
    public AppComponentImpl(ContextModule sessionModule, AppComponent appComponent) {
        super();

        this.contextProvider = new ContextProvider(appComponent);
        // Kind 1 is passed on to the module factory; the context comes lazily from the component.
        this.articleModule = new app.di5.ModuleFactory(sessionModule, this.contextProvider, 1);

        this.networkProvider = new NetworkProvider(appComponent);
        this.settingsModule = new ProviderSupplier(this.networkProvider, 0);

        this.settingsProvider = new SettingsProvider(appComponent);
        this.analyticsProvider = new AnalyticsProvider(appComponent);
        this.commentsModule = new GsonProviderFactory(this.settingsProvider, this.analyticsProvider);

        this.coreProvider = new CoreProvider(appComponent);
        this.newsFeedModule = new NewsFeedModule(this.coreProvider);

        // View model providers keyed by view model class
        dagger.internal.MapFactory.Builder builder = new dagger.internal.MapFactory.Builder<>(7);
        builder.b(DeviceManagementViewModel.class, articleModule);
        // Entries using shared singleton factories need no component dependency.
        builder.b(ArticleViewModel.class, ArticleViewModelFactory.Holder.instance);
        builder.b(AutoDeliveryViewModel.class, settingsModule);
        builder.b(FlagsViewModel.class, FlagsViewModelFactory.SingletonHolder.instance);
        builder.b(AboutViewModel.class, commentsModule);
        builder.b(NewspaperState.class, NewspaperStateProvider.Holder.instance);
        builder.b(NewsFeedViewModel.class, newsFeedModule);
        // The built map is fixed; the class keys must be unique.
        this.viewModelProviders = builder.a();
        // Wrapped so the factory is created once and reused on later gets.
        this.viewModelFactoryProvider = dagger.internal.DoubleCheck.provider(MapProviders.create(this.viewModelProviders));
    }

    /**
     * Despite its name, it supplies the AppConfiguration returned by getLocalizer.
     */
    public static final class AnalyticsProvider implements dagger.internal.Provider {
        public final AppComponent component;

        public AnalyticsProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            AppConfiguration appConfiguration = component.getLocalizer();
            // Turns a null from the component into an immediate NullPointerException with this
            // message.
            Objects.requireNonNull(appConfiguration, "Cannot return null from a non-@Nullable component method");
            return appConfiguration;
        }
    }

    public static final class ContextProvider implements dagger.internal.Provider {
        public final AppComponent component;

        public ContextProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            Context context = component.getContext();
            Objects.requireNonNull(context, "Cannot return null from a non-@Nullable component method");
            return context;
        }
    }

    public static final class CoreProvider implements dagger.internal.Provider {
        public final AppComponent component;

        public CoreProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            ServiceManager serviceManager = component.getCoreServices();
            Objects.requireNonNull(serviceManager, "Cannot return null from a non-@Nullable component method");
            return serviceManager;
        }
    }

    /**
     * Supplies the ContextResources returned by getNetworkSession.
     */
    public static final class NetworkProvider implements dagger.internal.Provider {
        public final AppComponent component;

        public NetworkProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            ContextResources contextResources = component.getNetworkSession();
            Objects.requireNonNull(contextResources, "Cannot return null from a non-@Nullable component method");
            return contextResources;
        }
    }

    /**
     * Supplies the GeneralInfo returned by getSettingsManager.
     */
    public static final class SettingsProvider implements dagger.internal.Provider {

        public final AppComponent component;

        public SettingsProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            GeneralInfo generalInfo = component.getSettingsManager();
            Objects.requireNonNull(generalInfo, "Cannot return null from a non-@Nullable component method");
            return generalInfo;
        }
    }
}
