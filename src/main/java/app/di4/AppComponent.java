/*
 * Declares the app-wide objects the core component hands out, one abstract getter per type.
 * Default methods add further names that only forward to those getters. router and context serve
 * general callers, and the block of short-named aliases serves the billing subcomponent. The
 * aliases add no state of their own. Whether two calls yield the same instance depends entirely on
 * the implementing class.
 */
package app.di4;

import android.content.Context;

import app.account.ContextHolder;
import app.account.ContextResources;
import app.account.DatabaseHelper;
import app.ads.AdViewFactory;
import app.auth2.AuthorizationManager;
import app.autotranslate.AutoTranslationRepository;
import app.books3.ServiceCatalogRepository;
import app.books3.SignInProviders;
import app.cache.resources.ResourceUrlDownloader;
import app.catalog4.TrialEligibilityService;
import config.AppConfiguration;
import config.GeneralInfo;
import app.config.UserSettings;
import app.consumers.MyLibraryCatalog;
import app.data.NewspaperDao;
import app.mirovik.HotspotManager;
import app.info.GeneralInfoSource;
import app.inject.IssuesRepository;
import app.navigation.BaseRouter;
import app.network.RequestHelper;
import api.ApiServiceProvider;
import app.preview.ArticlePreviewLayoutManager;

import ads.AdsRepository;

import analytics.CompositeAnalyticsTracker;

import com.evsanor.pressreader.android.core.ServiceManager;

import notifications.NotificationPermission;

public interface AppComponent {

    /**
     * Every abstract getter here must be supplied by the implementer; the providers in
     * AppComponentImpl reject a null return with a NullPointerException.
     */
    ServiceManager getCoreServices();

    Context getContext();

    AuthorizationManager getNewsFeedService();

    ApiServiceProvider getEventBus();

    DatabaseHelper getDownloadManager();

    GeneralInfoSource getConfig();

    RequestHelper getRequestHelper();

    BaseRouter getCommentsService();

    ContextHolder getSubscriptionService();

    CompositeAnalyticsTracker getAnalyticsTracker();


    NewspaperDao getStorageManager();

    ResourceUrlDownloader getFeedRepository();

    NotificationPermission getCacheManager();

    TrialEligibilityService getAccountService();

    AutoTranslationRepository getImageLoader();

    AdViewFactory getArticleRepository();

    HotspotManager getLoginManager();

    ContextResources getNetworkSession();

    IssuesRepository getThemeProvider();

    GeneralInfo getSettingsManager();

    MyLibraryCatalog getPlaybackService();

    ServiceCatalogRepository getNetworkClient();

    ArticlePreviewLayoutManager getAdsManager();

    UserSettings getPreferences();

    /**
     * These three getters are also read by AppComponentImpl when it builds the featured-content
     * and search view model providers.
     */
    SignInProviders getBookmarkStore();
    AdsRepository getNotificationService();
    AppConfiguration getLocalizer();

    /** The app's router (the same one getCommentsService returns). */
    default BaseRouter router() {
        return getCommentsService();
    }

    /**
     * Forwards to getContext, as staySubscribed does, so all three calls yield whatever the
     * implementer's getContext returns.
     */
    default Context context() {
        return getContext();
    }

    /** The same getters under the names the billing subcomponent (app.di2.AppComponent) calls. */
    default NewspaperDao take() { return getStorageManager(); }
    default ServiceManager dateCheck() { return getCoreServices(); }
    default CompositeAnalyticsTracker startTerms() { return getAnalyticsTracker(); }
    default GeneralInfoSource OTPFactory() { return getConfig(); }
    default TrialEligibilityService EmailCheckService() { return getAccountService(); }
    default ServiceCatalogRepository ReaderRepository() { return getNetworkClient(); }
    default UserSettings fromView() { return getPreferences(); }
    default ContextResources manageList() { return getNetworkSession(); }
    /**
     * Shares getRequestHelper with ServiceComponentImpl.RepositoryProvider, so both paths see the
     * same implementer result.
     */
    default RequestHelper manageExchange() { return getRequestHelper(); }
    default AppConfiguration manageHardware() { return getLocalizer(); }
    default IssuesRepository subscribeCurrently() { return getThemeProvider(); }
    default Context staySubscribed() { return getContext(); }
}
