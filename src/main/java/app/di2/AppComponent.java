/*
 * Assembles a graph of Dagger providers on top of a parent component. The constructor first wraps
 * single parent methods in small adapter providers. It then layers factories over those adapters,
 * wrapping many in DoubleCheck so that each yields one shared instance. Finally it puts two
 * factories into a class-keyed map that feeds a cached view model factory provider. Each provider
 * is kept in a field so that later steps can pass it on. The adapters reject a null from the
 * parent when get() is called, not when they are built.
 */
package app.di2;

import account2.AccountInfoParser;
import account2.AccountInfoParserFactory;
import app.mapper.SubscriptionInfoParser;
import account2.BillingDataFactory;
import app.mapper.UpdateCcDataMapper;
import account2.EntitlementFactory;
import account2.RegistrationConfigParser;
import account2.RegistrationConfigParserFactory;

import analytics.CompositeAnalyticsTracker;

import android.content.Context;

import app.billing.BillingManager;
import app.billing2.PaymentViewModel;
import app.billing2.PaymentViewModel_Factory;
import app.billing2.SubscriptionDependencies;
import app.billing2.ProfileViewModel_Factory;
import app.billing3.PurchaseRequestHolder;
import app.billing3.PurchaseRequestHolderFactory;
import app.billing3.PurchaseRequester;
import app.billing3.PurchaseRequesterFactory;
import app.billing3.SubscriptionRequestHolder;
import app.billing3.SubscriptionRequestHolderFactory;
import app.books3.ServiceCatalogRepository;
import app.bundles.SubscriptionBundleManager;
import app.bundles.SubscriptionBundleManagerFactory;
import app.catalog4.TrialEligibilityService;
import app.catalog4.ViewModelFactoryProvider_Factory;
import app.data.NewspaperDao;
import app.di3.ProfilePresenter_Factory;
import app.di3.CategoryMerger;
import app.di4.BillingClientFactory;
import app.di4.EmptyModule2;
import app.di4.ViewModelFactory;
import app.cache.ProfileCacheDataSource;
import app.factory2.ArticleStoreFactory;
import app.factory2.SubscriptionsCacheDataSource;
import app.factory2.SubscriptionsCacheDataSourceFactory;
import app.inject.IssuesRepository;
import app.inject.ProfileRepository;
import app.inject.ProfileRepositoryFactory;
import app.inject.SubscriptionRepository;
import app.inject.SubscriptionRepositoryFactory;

import com.evsanor.pressreader.android.core.ServiceManager;

import app.info.GeneralInfoSource;

import app.account.ContextResources;

import config.AppConfiguration;
import app.config.UserSettings;

import app.network.RequestHelper;

import java.util.Objects;

public final class AppComponent implements BootstrapState {
  /**
   * The parent component from which every nested adapter class fetches its object.
   */
  public final app.di4.AppComponent appComponent;

  public app.di2.AppComponent.SubscriptionProvider subscriptionProvider;

  public app.di2.AppComponent.ContextProvider contextProvider;

  /**
   * Built from the module and the Context adapter. It is later passed wherever a
   * Provider<BillingManager> is expected.
   */
  public BillingClientFactory sessionFactory;

  public app.di2.AppComponent.PurchaseProvider purchaseProvider;

  public app.di2.AppComponent.SessionProvider apiProvider;

  public dagger.internal.Provider<PurchaseRequester> statusProvider;

  public app.di2.AppComponent.NetworkProvider networkProvider;

  public app.di2.AppComponent.PreferencesProvider preferencesProvider;

  public app.di2.AppComponent.LanguageProvider languageProvider;

  public dagger.internal.Provider<SubscriptionBundleManager> repositoryProvider;

  public dagger.internal.Provider<PurchaseRequestHolder> featureProvider;

  public dagger.internal.Provider<SubscriptionsCacheDataSource> localStoreProvider;

  public app.di2.AppComponent.TokenProvider tokenProvider;

  public dagger.internal.Provider<SubscriptionInfoParser> billingProvider;

  public dagger.internal.Provider<SubscriptionRepository> cacheProvider;

  public app.di2.AppComponent.AnalyticsProvider analyticsProvider;

  public dagger.internal.Provider<SubscriptionRequestHolder> downloadProvider;

  public dagger.internal.Provider<ProfileCacheDataSource> articleProvider;

  public dagger.internal.Provider<AccountInfoParser> adProvider;

  public dagger.internal.Provider<RegistrationConfigParser> adRequestProvider;

  public dagger.internal.Provider<UpdateCcDataMapper> entitlementProvider;

  public dagger.internal.Provider<ProfileRepository> feedProvider;

  public ProfileViewModel_Factory viewModelFactory;

  public app.di2.AppComponent.DownloadManagerProvider downloadManagerProvider;

  public PaymentViewModel_Factory presenterFactory;

  public app.di2.AppComponent.AppSettingsProvider appSettingsProvider;

  public app.di2.AppComponent.ConfigProvider configProvider;

  public ProfilePresenter_Factory dispatcher;

  public dagger.internal.MapFactory bindingsMap;

  public dagger.internal.Provider<ViewModelFactory> routerProvider;

  /**
   * The order of assignments matters. Each factory captures the provider objects handed to it at
   * that moment, so reading a field before it is assigned would pass null into that factory.
   */
  public AppComponent(EmptyModule2 module2, app.di4.AppComponent parent) {
    this.appComponent = parent;
    this.subscriptionProvider = new app.di2.AppComponent.SubscriptionProvider(parent);
    this.contextProvider = new app.di2.AppComponent.ContextProvider(parent);
    this.sessionFactory = new BillingClientFactory(module2, this.contextProvider);
    this.purchaseProvider = new app.di2.AppComponent.PurchaseProvider(parent);
    this.apiProvider = new app.di2.AppComponent.SessionProvider(parent);
    // DoubleCheck defers creation to the first get() and returns that same instance on every later
    // call, concurrent ones included.
    this.statusProvider = dagger.internal.DoubleCheck.provider(new PurchaseRequesterFactory(this.apiProvider, 0));
    this.networkProvider = new app.di2.AppComponent.NetworkProvider(parent);
    this.preferencesProvider = new app.di2.AppComponent.PreferencesProvider(parent);
    this.languageProvider = new app.di2.AppComponent.LanguageProvider(parent);
    this.repositoryProvider = dagger.internal.DoubleCheck.provider(new SubscriptionBundleManagerFactory(this.contextProvider, this.languageProvider));
    this.featureProvider = dagger.internal.DoubleCheck.provider(PurchaseRequestHolderFactory.create(this.apiProvider));
    // Factories with no inputs are reached through their InstanceHolder singleton. The DoubleCheck
    // wrapper still makes the object they create a single shared one.
    this.localStoreProvider = dagger.internal.DoubleCheck.provider(SubscriptionsCacheDataSourceFactory.InstanceHolder.INSTANCE);
    this.tokenProvider = new app.di2.AppComponent.TokenProvider(parent);
    this.billingProvider = dagger.internal.DoubleCheck.provider(BillingDataFactory.InstanceHolder.INSTANCE);
    // Combines the purchase request holder, the subscriptions cache source, the trial eligibility
    // adapter, the parser and the configuration adapter into one cached repository. All five must
    // be assigned above this line.
    this.cacheProvider = dagger.internal.DoubleCheck.provider(SubscriptionRepositoryFactory.create(this.featureProvider, this.localStoreProvider, this.tokenProvider, this.billingProvider, this.purchaseProvider));
    this.analyticsProvider = new app.di2.AppComponent.AnalyticsProvider(parent);
    this.downloadProvider = dagger.internal.DoubleCheck.provider(SubscriptionRequestHolderFactory.create(this.apiProvider, this.analyticsProvider));
    this.articleProvider = dagger.internal.DoubleCheck.provider(ArticleStoreFactory.InstanceHolder.INSTANCE);
    this.adProvider = dagger.internal.DoubleCheck.provider(AccountInfoParserFactory.InstanceHolder.INSTANCE);
    this.adRequestProvider = dagger.internal.DoubleCheck.provider(RegistrationConfigParserFactory.InstanceHolder.INSTANCE);
    this.entitlementProvider = dagger.internal.DoubleCheck.provider(EntitlementFactory.InstanceHolder.INSTANCE);
    // Draws on the subscription request holder and the four no-input singletons created just
    // above, so those five assignments have to stay ahead of this one.
    this.feedProvider = dagger.internal.DoubleCheck.provider(ProfileRepositoryFactory.create(this.downloadProvider, this.articleProvider, this.adProvider, this.adRequestProvider, this.entitlementProvider));
    this.downloadManagerProvider = new app.di2.AppComponent.DownloadManagerProvider(parent);
    // This factory is left without a DoubleCheck wrapper, so no caching is added here. The double
    // cast through raw javax.inject.Provider only retypes sessionFactory at compile time. Nothing
    // is checked at runtime, so whatever its get() returns is used as a BillingManager as is.
    this.viewModelFactory = new ProfileViewModel_Factory(this.repositoryProvider, this.cacheProvider, this.tokenProvider, (javax.inject.Provider<BillingManager>) (javax.inject.Provider) this.sessionFactory, this.purchaseProvider, this.feedProvider, this.preferencesProvider);
    this.presenterFactory = new PaymentViewModel_Factory(this.subscriptionProvider, (javax.inject.Provider<BillingManager>) (javax.inject.Provider) this.sessionFactory, this.purchaseProvider, this.statusProvider, this.networkProvider, this.preferencesProvider, this.viewModelFactory, this.downloadManagerProvider);
    this.appSettingsProvider = new app.di2.AppComponent.AppSettingsProvider(parent);
    this.configProvider = new app.di2.AppComponent.ConfigProvider(parent);
    // These locals alias the same provider objects held in the fields and are read only to build
    // the dispatcher below.
    app.di2.AppComponent.SubscriptionProvider subscriptionProvider = this.subscriptionProvider;
    BillingClientFactory sessionFactory = this.sessionFactory;
    app.di2.AppComponent.PurchaseProvider purchaseProvider = this.purchaseProvider;
    dagger.internal.Provider<PurchaseRequester> _statusProvider = this.statusProvider;
    app.di2.AppComponent.NetworkProvider networkProvider = this.networkProvider;
    app.di2.AppComponent.DownloadManagerProvider downloadManagerProvider = this.downloadManagerProvider;
    app.di2.AppComponent.AppSettingsProvider appSettingsProvider = this.appSettingsProvider;
    app.di2.AppComponent.ConfigProvider configProvider = this.configProvider;
    // viewModelFactory is retyped to Provider<SubscriptionDependencies> by the same unchecked raw
    // cast. The one factory object therefore feeds both this factory and presenterFactory.
    this.dispatcher = new ProfilePresenter_Factory(subscriptionProvider, (javax.inject.Provider<BillingManager>) (javax.inject.Provider) sessionFactory, purchaseProvider, _statusProvider, networkProvider, downloadManagerProvider, appSettingsProvider, configProvider, (javax.inject.Provider<SubscriptionDependencies>) (javax.inject.Provider) this.viewModelFactory);
    // The capacity of 2 matches the two entries put next. Each class key maps to the factory that
    // builds objects for it.
    dagger.internal.MapFactory.Builder builder = dagger.internal.MapFactory.builder(2);
    builder.put(PaymentViewModel.class, this.presenterFactory);
    builder.put(CategoryMerger.class, this.dispatcher);
    dagger.internal.MapFactory _bindingsMap = builder.build();
    // The field and the argument below refer to the same map object.
    this.bindingsMap = _bindingsMap;
    // Built from the finished map, so every binding has to be added before builder.build() runs.
    this.routerProvider = dagger.internal.DoubleCheck.provider(ViewModelFactoryProvider_Factory.create(_bindingsMap));
  }

  /**
   * Adapts the parent's take() into a Provider<NewspaperDao>, and is read only by the dispatcher
   * here. The adapters that follow use the same pattern for other parent methods. Each get() calls
   * the parent again, and Objects.requireNonNull turns a null result into a NullPointerException
   * with the given message.
   */
  public final static class ConfigProvider implements dagger.internal.Provider<NewspaperDao> {
    public final app.di4.AppComponent component;

    public ConfigProvider(app.di4.AppComponent p0take) {
      component = p0take;
    }

    @Override
    public final NewspaperDao get() {
      // This runs on every get(). The adapter itself keeps nothing between calls.
      NewspaperDao iTake = component.take();
      Objects.requireNonNull(iTake, "Cannot return null from a non-@Nullable component method");
      return iTake;
    }
  }

  /**
   * Supplies a ServiceManager from the parent's dateCheck(). Within the constructor above, only
   * the dispatcher uses it.
   */
  public final static class AppSettingsProvider implements dagger.internal.Provider<ServiceManager> {
    public final app.di4.AppComponent component;

    public AppSettingsProvider(app.di4.AppComponent p0dateCheck) {
      component = p0dateCheck;
    }

    @Override
    public final ServiceManager get() {
      ServiceManager iDateCheck = component.dateCheck();
      Objects.requireNonNull(iDateCheck, "Cannot return null from a non-@Nullable component method");
      return iDateCheck;
    }
  }

  /**
   * Supplies a CompositeAnalyticsTracker from the parent's startTerms(). It feeds presenterFactory
   * and the dispatcher.
   */
  public final static class DownloadManagerProvider implements dagger.internal.Provider<CompositeAnalyticsTracker> {
    public final app.di4.AppComponent component;

    public DownloadManagerProvider(app.di4.AppComponent p0startTerms) {
      component = p0startTerms;
    }

    @Override
    public final CompositeAnalyticsTracker get() {
      CompositeAnalyticsTracker iStartTerms = component.startTerms();
      Objects.requireNonNull(iStartTerms, "Cannot return null from a non-@Nullable component method");
      return iStartTerms;
    }
  }

  /**
   * Supplies a GeneralInfoSource from the parent's OTPFactory(). Only the subscription request
   * holder factory takes it.
   */
  public final static class AnalyticsProvider implements dagger.internal.Provider<GeneralInfoSource> {
    public final app.di4.AppComponent component;

    public AnalyticsProvider(app.di4.AppComponent p0OTPFactory) {
      component = p0OTPFactory;
    }

    @Override
    public final GeneralInfoSource get() {
      GeneralInfoSource iOTPFactory = component.OTPFactory();
      Objects.requireNonNull(iOTPFactory, "Cannot return null from a non-@Nullable component method");
      return iOTPFactory;
    }
  }

  /**
   * Supplies the TrialEligibilityService from the parent's EmailCheckService(). Both the
   * subscription repository and viewModelFactory take it.
   */
  public final static class TokenProvider implements dagger.internal.Provider<TrialEligibilityService> {
    public final app.di4.AppComponent component;

    public TokenProvider(app.di4.AppComponent p0EmailCheckService) {
      component = p0EmailCheckService;
    }

    @Override
    public final TrialEligibilityService get() {
      TrialEligibilityService iEmailCheckService = component.EmailCheckService();
      Objects.requireNonNull(iEmailCheckService, "Cannot return null from a non-@Nullable component method");
      return iEmailCheckService;
    }
  }

  /**
   * Supplies a ServiceCatalogRepository from the parent's ReaderRepository(). Only the bundle
   * manager factory uses it.
   */
  public final static class LanguageProvider implements dagger.internal.Provider<ServiceCatalogRepository> {
    public final app.di4.AppComponent component;

    public LanguageProvider(app.di4.AppComponent p0ReaderRepository) {
      component = p0ReaderRepository;
    }

    @Override
    public final ServiceCatalogRepository get() {
      ServiceCatalogRepository iReaderRepository = component.ReaderRepository();
      Objects.requireNonNull(iReaderRepository, "Cannot return null from a non-@Nullable component method");
      return iReaderRepository;
    }
  }

  /**
   * Supplies UserSettings from the parent's fromView(). It feeds viewModelFactory and
   * presenterFactory.
   */
  public final static class PreferencesProvider implements dagger.internal.Provider<UserSettings> {
    public final app.di4.AppComponent component;

    public PreferencesProvider(app.di4.AppComponent p0fromView) {
      component = p0fromView;
    }

    @Override
    public final UserSettings get() {
      UserSettings ifromView = component.fromView();
      Objects.requireNonNull(ifromView, "Cannot return null from a non-@Nullable component method");
      return ifromView;
    }
  }

  /**
   * Supplies ContextResources from the parent's manageList(). It feeds presenterFactory and the
   * dispatcher.
   */
  public final static class NetworkProvider implements dagger.internal.Provider<ContextResources> {
    public final app.di4.AppComponent component;

    public NetworkProvider(app.di4.AppComponent p0manageList) {
      component = p0manageList;
    }

    @Override
    public final ContextResources get() {
      ContextResources ImanageList = component.manageList();
      Objects.requireNonNull(ImanageList, "Cannot return null from a non-@Nullable component method");
      return ImanageList;
    }
  }

  /**
   * Supplies a RequestHelper from the parent's manageExchange(). It is shared by the purchase
   * requester, the purchase request holder and the subscription request holder factories.
   */
  public final static class SessionProvider implements dagger.internal.Provider<RequestHelper> {
    public final app.di4.AppComponent component;

    public SessionProvider(app.di4.AppComponent p0manageExchange) {
      component = p0manageExchange;
    }

    @Override
    public final RequestHelper get() {
      RequestHelper ImanageExchange = component.manageExchange();
      Objects.requireNonNull(ImanageExchange, "Cannot return null from a non-@Nullable component method");
      return ImanageExchange;
    }
  }

  /**
   * Supplies an AppConfiguration from the parent's manageHardware(). It is the most widely used
   * adapter, passed to the subscription repository, viewModelFactory, presenterFactory and the
   * dispatcher.
   */
  public final static class PurchaseProvider implements dagger.internal.Provider<AppConfiguration> {
    public final app.di4.AppComponent component;

    public PurchaseProvider(app.di4.AppComponent p0manageHardware) {
      component = p0manageHardware;
    }

    @Override
    public final AppConfiguration get() {
      AppConfiguration ImanageHardware = component.manageHardware();
      Objects.requireNonNull(ImanageHardware, "Cannot return null from a non-@Nullable component method");
      return ImanageHardware;
    }
  }

  /**
   * Supplies an IssuesRepository from the parent's subscribeCurrently(). It feeds presenterFactory
   * and the dispatcher.
   */
  public final static class SubscriptionProvider implements dagger.internal.Provider<IssuesRepository> {
    public final app.di4.AppComponent component;

    public SubscriptionProvider(app.di4.AppComponent p0reportPlaylist) {
      component = p0reportPlaylist;
    }

    @Override
    public final IssuesRepository get() {
      IssuesRepository IsubscribeCurrently = component.subscribeCurrently();
      Objects.requireNonNull(IsubscribeCurrently, "Cannot return null from a non-@Nullable component method");
      return IsubscribeCurrently;
    }
  }

  /**
   * Supplies the Context from the parent's staySubscribed(). Both sessionFactory and the bundle
   * manager factory are built on it.
   */
  public final static class ContextProvider implements dagger.internal.Provider<Context> {
    public final app.di4.AppComponent component;

    public ContextProvider(app.di4.AppComponent p0staySubscribed) {
      component = p0staySubscribed;
    }

    @Override
    public final Context get() {
      Context IstaySubscribed = component.staySubscribed();
      Objects.requireNonNull(IstaySubscribed, "Cannot return null from a non-@Nullable component method");
      return IstaySubscribed;
    }
  }
}
