/*
 * Construction runs every property initializer first, then init reads the asset into this very
 * instance through Gson and hands the settings group to DeviceUtils.update. The nested group
 * classes are holders of public fields, and each top-level field owns its own instance even where
 * several fields share one class. JSON keys are matched to the Kotlin field names exactly, never
 * to class names. Fields marked @Transient are skipped by Gson, so context, locale and
 * configString are set only by code, and locale takes effect only through applyLocale().
 */
package config

import android.content.Context
import com.google.gson.GsonBuilder
import com.google.gson.InstanceCreator
import device.DeviceUtils
import java.util.Locale

/**
 * The app's feature configuration: groups of switches and values that the screens read. Every value
 * starts at its default (off, empty, the first choice) and is then set from the JSON object in the
 * asset app_config.json (keys named as the fields here, e.g. {"features": {"downloadsEnabled": true}}),
 * which reloadResources() reads again.
 */
class AppConfiguration(@Transient private val context: Context) {

    /**
     * Enum fields are read by constant name with exact case, e.g. "PublicationsRSSFeed"; a name
     * that matches no constant makes Gson store null in the field even though its Kotlin type is
     * non-null.
     */
    enum class PublicationType { None, Publications, PublicationsRSSFeed }
    enum class HeaderMode { Fixed, Sticky }
    enum class TabMode {
        PUBLICATIONS, PUBLICATIONS_AND_RSS, MULTIPLE_RSS_ONLY_TABS, MULTIPLE_RSS_ONLY_HAMBURGER;
        companion object {
            /**
             * Takes a nullable mode, so a tabMode left null by an unknown JSON name gives false:
             * MULTIPLE_RSS_ONLY_TABS and MULTIPLE_RSS_ONLY_HAMBURGER give true; PUBLICATIONS,
             * PUBLICATIONS_AND_RSS and null give false.
             */
            @JvmStatic fun isMultipleRss(mode: TabMode?) = mode == MULTIPLE_RSS_ONLY_TABS || mode == MULTIPLE_RSS_ONLY_HAMBURGER
        }
    }
    enum class StartScreen { Home, Library, Catalog }
    enum class SplashFrequency { Never, Once, EveryDay, EveryTime }
    enum class SortType { Default, Date }
    enum class SortOrder { Default, Date, ConfigOrder }
    enum class OnlineViewType { None, More }
    enum class HomeFeedType { None, Collection, Profile }
    enum class AccessType { Paid, Free }
    /**
     * Same constant names as AccessType but a separate type: userConfig.accessType holds an
     * AccessLevel and accessSettings.accessType an AccessType, so the JSON text "Free" reads into
     * either, yet the two values cannot be compared or assigned across in code.
     */
    enum class AccessLevel { Paid, Free }

    /** A switch read as enabled / isEnabled() (the explorer, OEM and single-title settings). */
    class Toggle { @JvmField var enabled = false; fun isEnabled() = enabled }
    /**
     * Enabled backs many fields below, such as adsConfig, brand and calendar; {"brand":
     * {"enabled": true}} turns on only the brand field's own instance and leaves every other
     * Enabled field as it was.
     */
    class Enabled { @JvmField var enabled = false }
    /**
     * Read under the key "isEnabled", not "enabled": {"interests": {"enabled": true}} sets
     * nothing, because Gson skips keys that match no field.
     */
    class IsEnabled { @JvmField var isEnabled = false }

    class AccessConfig { @JvmField var showInActiveEditionView = false }
    class AccessSettings { @JvmField var enableCheckAccess = false; @JvmField var accessType = AccessType.Paid }
    class Account { @JvmField var enabled = false; @JvmField var canShowChangePassword = false; @JvmField var isSingleTitleMode = false }
    class AccountConfig { @JvmField var passwordRecoveryUrl = "" }
    class AccountFlags { @JvmField var enableSingleSignOnServices = false; @JvmField var isActive = false }
    class AccountSettings {
        @JvmField var isSignInHidden = false
        @JvmField var auth0UserDomain = ""
        @JvmField var auth0ClientId = ""
        @JvmField var customerServiceUrl = ""
        /**
         * helpLink starts as an empty Link, so callers can read helpLink.url without a null check
         * unless the JSON sets helpLink to null.
         */
        @JvmField var helpLink = Link()
    }
    class Link { @JvmField var url = "" }
    class AccountState {
        @JvmField var autoDownloadPromptMaxTimes = 0
        @JvmField var autoDownloadPromptIntervalDays = 0
        @JvmField var hasExternalLogin = false
        @JvmField var externalLoginUrl = ""
        @JvmField var isWebEnabled = false
        @JvmField var webUrl = ""
        @JvmField var hasPaymentOptions = false
        @JvmField var isGdprRequired = false
        @JvmField var isLocked = false
        @JvmField var isNativeAuth = false
        @JvmField var isRestricted = false
        @JvmField var showHomeFeed = false
        @JvmField var showSimplePublications = false
        @JvmField var startPageUrl = ""
        @JvmField var publicationType = PublicationType.None
        @JvmField var tabMode = TabMode.PUBLICATIONS
        @JvmField var canSignUp = false
        @JvmField var isGuest = false
        /**
         * The is prefix is part of these field names, so the JSON keys must be "isGuest" and
         * "isSignedIn" too.
         */
        @JvmField var isSignedIn = false
    }
    class Ads { @JvmField var disabled = false }
    class Advertisement { @JvmField var adMobEnabled = false }
    class Analytics { @JvmField var enabled = false; @JvmField var trackingId = "" }
    class Appearance { @JvmField var exitButtonText = "" }
    class ArticleConfig { @JvmField var minTextLength = 0 }
    class ArticleSettings { @JvmField var keepTags = false }
    class Articles { @JvmField var isAudioAvailable = false }
    class Disabled { @JvmField var isDisabled = false }
    class Auth { @JvmField var isAuthorizationDenied = false }
    class AuthSettings { @JvmField var recoveryUrl = ""; @JvmField var hideBackButton = false }
    class Billing { @JvmField var googleStoreEnabled = false; @JvmField var isAmazonStore = false }
    class BooksConfig { @JvmField var isEnabled = false; @JvmField var cleanupCacheTimeout = 0L }
    class Bookmarks { @JvmField var isEnabled = false; @JvmField var isDownloaded = false }
    class Branding { @JvmField var useSecondaryColors = false }
    class Bundles { @JvmField var isAndroidBundlesEnabled = false }
    class Catalog {
        @JvmField var customCategoriesEnabled = false
        @JvmField var freeRestricted = false
        @JvmField var promoCode = ""
        @JvmField var publicationType = PublicationType.None
        @JvmField var publicationTypeEnabled = false
        @JvmField var sortOrder = SortOrder.Default
        @JvmField var useDefaultFilter = false
        @JvmField var restricted = false
        @JvmField var isVisibilityEnabled = false
    }
    class CatalogConfig { @JvmField var showCellars = false }
    /**
     * sampleIssueCids starts empty; a JSON array replaces it with the list Gson builds, and a JSON
     * null for the key stores null.
     */
    class CatalogSettings { @JvmField var freeLabelEnabled = false; @JvmField var sampleIssueCids: List<String> = emptyList() }
    class CollectionsConfig { @JvmField var collectionsEnabled = false; @JvmField var pageSetsEnabled = false }
    class CommentsConfig { @JvmField var shareDisabled = false; @JvmField var votingEnabled = false }
    class Config { @JvmField var url = ""; @JvmField var useInternalRef = false }
    class Connection { @JvmField var allowOffline = false; @JvmField var hideErrorDialog = false }
    class Display { @JvmField var orderNumberSort = false }
    class DownloadSettings { @JvmField var enabled = false; @JvmField var suppressContentIntent = false }
    class Downloads { @JvmField var wifiOnly = false }
    class FeatureFlags {
        @JvmField var exitButtonText = ""
        @JvmField var isKeepScreenOn = false
        @JvmField var isSignInEnabled = false
        @JvmField var exitEnabled = false
        @JvmField var homeEnabled = false
        @JvmField var moreAlwaysVisible = false
        @JvmField var moreEnabled = false
        @JvmField var myLibraryEnabled = false
        @JvmField var searchEnabled = false
        @JvmField var isFullVersionEnabled = false
        @JvmField var sharedMode = false
        @JvmField var showCatalog = false
    }
    class FeatureSettings { @JvmField var featuresEnabled = false }
    class FeatureViewerFlags { @JvmField var enableGiftButton = false }
    /**
     * Features is rebuilt, not merged, whenever its key is present: with {"features":
     * {"downloadsEnabled": true}} Gson makes a new Features, so every other switch here takes its
     * initializer value, even one an earlier read had set.
     */
    class Features {
        @JvmField var enabled = false
        @JvmField var favoritesEnabled = false
        @JvmField var articleActionsEnabled = false
        @JvmField var pagePreloadEnabled = false
        /** Cids whose pages may not be captured when the issue itself does not say. */
        @JvmField var secureCids: List<String> = emptyList()
        @JvmField var articleTools = false
        @JvmField var bookmarksEnabled = false
        @JvmField var cacheEnabled = false
        @JvmField var commentsEnabled = false
        @JvmField var customUid = false
        @JvmField var downloadsEnabled = false
        @JvmField var hasForYou = false
        @JvmField var hideImages = false
        @JvmField var isIapEnabled = false
        @JvmField var keepScreenOn = false
        @JvmField var multiPublication = false
        @JvmField var myPublicationsEnabled = false
        @JvmField var newsfeedEnabled = false
        @JvmField var productEvents = false
        @JvmField var screenLockEnabled = false
        @JvmField var tabMode = TabMode.PUBLICATIONS
        @JvmField var useAlternateAppName = false
        @JvmField var useAuthorization = false
        @JvmField var useFooter = false
        @JvmField var usePianoAuth = false
        @JvmField var canShowOnlyStores = false
        @JvmField var isDeleteAccountEnabled = false
        @JvmField var isRichContentPlan = false
        @JvmField var isSingleIssueMode = false
        @JvmField var supportsDownloadArticles = false
        @JvmField var allowTracking = false
        @JvmField var lottieEnabled = false
        @JvmField var showRssCopyright = false
        fun getSupportsDownloadArticles() = supportsDownloadArticles
    }
    class Filters { @JvmField var sortByOrder = false }
    class Flags { @JvmField var restrictedArticles = false }
    class FontSettings { @JvmField var useDefaultFont = false }
    class Home { @JvmField var tabMode = TabMode.PUBLICATIONS }
    /**
     * type starts at Collection rather than the first constant None, so a homeFeed object without
     * "type" still holds Collection.
     */
    class HomeFeed { @JvmField var type = HomeFeedType.Collection; @JvmField var collectionId = ""; @JvmField var collectionName = ""; @JvmField var profileId = ""; @JvmField var featuredOrder = "" }
    class HotSpotSettings { @JvmField var isMapEnabled = false }
    class Hub { @JvmField var explorer = false }
    class Iap { @JvmField var isEnabled = false; @JvmField var isSubscriptionPlanRequired = false; @JvmField var landingPageScenario = 0 }
    class Links { @JvmField var cookiePolicyUrl = ""; @JvmField var fairUsageUrl = ""; @JvmField var privacyUrl = ""; @JvmField var termsOfUseUrl = "" }
    class LocalSettings { @JvmField var isValid = false; @JvmField var items: List<String> = emptyList() }
    class Mirovik { @JvmField var enabled = false; @JvmField var isEnabled = false }
    class Navigation { @JvmField var hasCustomNavBar = false }
    class Notifications { @JvmField var disabled = false }
    class OemParams { @JvmField var loginRequired = false; @JvmField var socialProfileId = ""; @JvmField var startScreen = StartScreen.Home }
    class Options { @JvmField var expirationDisabled = false }
    class PianoConfig { @JvmField var aid = ""; @JvmField var endpoint = "" }
    class Premium { @JvmField var active = false; @JvmField var isLandingEnabled = false; @JvmField var isPaywallEnabled = false; @JvmField var mode = 0 }
    class PrivacyPolicy { @JvmField var missing = false }
    /** The More tab's profile: the account row, and the customer-service contact (phone, e-mail). */
    class Profile { @JvmField var enabled = false; @JvmField var cached = false; @JvmField var phone = ""; @JvmField var email = "" }
    class Publication { @JvmField var headerMode = HeaderMode.Fixed; @JvmField var type = PublicationType.None }
    class PublicationSettings { @JvmField var limitedEnabled = false }
    class Publications {
        @JvmField var alwaysCollapsed = false
        @JvmField var compactLayout = false
        @JvmField var contentCardsEnabled = false
        @JvmField var googleTrialEnabled = false
        @JvmField var interestsEnabled = false
        @JvmField var isFreeToRead = false
        @JvmField var useOemExplorer = false
    }
    /**
     * defaultSortType uses SortType, which has no ConfigOrder constant: "ConfigOrder" here reads
     * as null, while in catalog.sortOrder it is a valid SortOrder.
     */
    class PublicationsConfig { @JvmField var defaultSortType = SortType.Default; @JvmField var isRssFeedEnabled = false; @JvmField var publicationType = PublicationType.None }
    class Purchase { @JvmField var isSubscriptionOnly = false }
    class Purchases { @JvmField var loadSubscriptions = false }
    class ReaderSettings { @JvmField var radioEnabled = false; @JvmField var speechEnabled = false }
    /** The page watermark: on or off, and the URL template of its image. */
    class Reading { @JvmField var freeAccess = false }
    class FeedSettings { @JvmField var showRetry = false }
    class Reader { @JvmField var showFavoritesButton = false; @JvmField var textModeAllowed = false }
    class Paywall { @JvmField var isFree = false }
    class ReadingSettings { @JvmField var enabled = false; @JvmField var urlTemplate = "" }
    class Registration { @JvmField var showLinkedAgreement = false; @JvmField var signUpEnabled = false }
    class Remote {
        @JvmField var appTourEnabled = false
        @JvmField var bookmarksEnabled = false
        @JvmField var dayMode = false
        @JvmField var nightMode = false
        @JvmField var libraryEnabled = false
        @JvmField var pdfEnabled = false
        @JvmField var quickAccessEnabled = false
        @JvmField var searchEnabled = false
        @JvmField var tabletMode = false
        @JvmField var ttsEnabled = false
    }
    /**
     * enabled and isEnabled are separate fields, each read under its own key; setting one in the
     * JSON leaves the other false.
     */
    class Search { @JvmField var enabled = false; @JvmField var isEnabled = false; @JvmField var isHidden = false }
    class ServiceSettings {
        @JvmField var isPrivateService = false
        @JvmField var isRestricted = false
        @JvmField var restricted = false
        @JvmField var premium = false
        @JvmField var useBuildVersion = false
        @JvmField var hotspotsBlocked = false
        @JvmField var hotspotsRestricted = false
        @JvmField var allowPurchaseLinks = false
    }
    class Settings {
        @JvmField var headerMode = HeaderMode.Fixed
        @JvmField var hidden = false
        @JvmField var isConsumer = false
        @JvmField var offline = false
        /** The Home screen's kind: publications with their feed (HomeFragment's header and feed rows) unless configured otherwise. */
        @JvmField var publicationType = PublicationType.Publications
        @JvmField var searchEnabled = false
        @JvmField var tabMode = TabMode.PUBLICATIONS
        @JvmField var tintLogo = false
        @JvmField var usePageList = false
        @JvmField var url = ""
        @JvmField var useInternalRefNumber = false
        /** Layout switches that DeviceUtils.update() takes. */
        @JvmField var newLayout = false
        @JvmField var leftAligned = false
        /**
         * showPageNumbers is the one switch in this group that starts true; a settings object
         * without the key keeps it true, because the new Settings Gson builds starts from this
         * initializer.
         */
        @JvmField var showPageNumbers = true
    }
    class SharedSettings { @JvmField var isEnabled = false; @JvmField var showLogin = false; @JvmField var showSearch = false; @JvmField var showSignUp = false }
    /**
     * onlineView is a group inside a group: {"signIn": {"onlineView": {"type": "More"}}} gives
     * type More with url and label empty, and hidden false.
     */
    class SignIn { @JvmField var hidden = false; @JvmField var onlineView = OnlineView() }
    class OnlineView { @JvmField var type = OnlineViewType.None; @JvmField var url = ""; @JvmField var label = "" }
    class Hidden { @JvmField var hidden = false }
    /** Keys of the outside services (analytics, push, comScore) for this edition. */
    class SdkKeys {
        @JvmField var accountId = ""
        @JvmField var appsFlyerKey = ""
        @JvmField var brazeKey = ""
        @JvmField var comscoreHolderEnabled = false
        @JvmField var comscorePublisherId = ""
        @JvmField var firebaseTopic = ""
        @JvmField var pushSdkConfig = ""
        @JvmField var pushSdkKey = ""
        @JvmField var pushSdkSiteId = ""
    }
    /**
     * tps_social_login and tps_mobile_login are read under those exact underscored keys, since
     * Gson uses the field names as written.
     */
    class SocialAuth { @JvmField var isLoginToProviderSupportsBulk = false; @JvmField var tps_social_login = false; @JvmField var tps_mobile_login = false }
    /**
     * frequencyDays is a Long: a JSON number with a fraction, such as 1.5, makes Gson throw
     * instead of rounding, and the exception leaves reloadResources.
     */
    class SplashConfig { @JvmField var enabled = false; @JvmField var frequency = SplashFrequency.Never; @JvmField var frequencyDays = 0L }
    class Startup { @JvmField var required = false }
    class Subscription { @JvmField var isAlreadySubscribe = false; @JvmField var isPurchaseEnabled = false; @JvmField var isSignUpHidden = false; @JvmField var link = Link() }
    class SubscriptionSettings { @JvmField var gracePeriodDays = 0 }
    class Theme { @JvmField var isModern = false }
    class Toolbar { @JvmField var showSearchIcon = false }
    /** translateOfflineMode: bit 0x01 the text view, bit 0x02 the article details. */
    class TranslationConfig { @JvmField var translateOfflineMode = 0; @JvmField var translateOfflineText = false }
    class Trial { @JvmField var issueLimit = 0; @JvmField var skipEligibilityCheck = false }
    class TrialState { @JvmField var isActive = false }
    class Ui { @JvmField var isForwardBackwardActive = false }
    class UiSettings { @JvmField var fixedHeightCovers = false }
    class UserConfig { @JvmField var accessType = AccessLevel.Paid }
    class VersionUpgrade { @JvmField var isFullVersion = false; @JvmField var isDisabled = false }
    /** The web sections; url: the base address their pages are asked from (KymWebLinkExtender.webContentUrl). */
    class WebContent { @JvmField var showOnMyLibrary = false; @JvmField var enabled = false; @JvmField var url = "https://www.publisher.example" }
    class Zoom { @JvmField var smartZoomEnabled = false; @JvmField var highlightsEnabled = false }
    class SystemSettings { @JvmField var sleepSettingHidden = false }
    /** The page reader's switches. */
    class NewspaperViewConfig {
        @JvmField var navigationPanelEnabled = false
        @JvmField var pagePreloadAlways = false
        @JvmField var popupOnEmptyTap = false
        /** Milliseconds the reader waits after a page change before acting on it. */
        @JvmField var pageChangeDelay = 0
    }

    /**
     * Each group is created here, so code can read any switch without a null check unless the JSON
     * stores null under that group's key.
     */
    @JvmField var accessConfig = AccessConfig()
    @JvmField var accessSettings = AccessSettings()
    @JvmField var account = Account()
    @JvmField var accountConfig = AccountConfig()
    @JvmField var accountFlags = AccountFlags()
    @JvmField var accountSettings = AccountSettings()
    /**
     * Several groups share field names, such as tabMode in accountState, features, home and
     * settings; each is read only from its own group's object.
     */
    @JvmField var accountState = AccountState()
    @JvmField var ads = Ads()
    @JvmField var adsConfig = Enabled()
    @JvmField var adsFlags = Enabled()
    @JvmField var advertisement = Advertisement()
    @JvmField var analytics = Analytics()
    @JvmField var appearance = Appearance()
    @JvmField var articleConfig = ArticleConfig()
    @JvmField var articleSettings = ArticleSettings()
    @JvmField var articles = Articles()
    /**
     * audiobook, consent and registrationSettings use Disabled, whose key is "isDisabled":
     * {"audiobook": {"isDisabled": true}}.
     */
    @JvmField var audiobook = Disabled()
    @JvmField var auth = Auth()
    @JvmField var authSettings = AuthSettings()
    @JvmField var billing = Billing()
    @JvmField var booksConfig = BooksConfig()
    @JvmField var bookmarks = Bookmarks()
    @JvmField var brand = Enabled()
    @JvmField var branding = Branding()
    @JvmField var bundles = Bundles()
    @JvmField var calendar = Enabled()
    @JvmField var catalog = Catalog()
    @JvmField var catalogConfig = CatalogConfig()
    @JvmField var catalogSettings = CatalogSettings()
    @JvmField var collectionsConfig = CollectionsConfig()
    @JvmField var commentsConfig = CommentsConfig()
    @JvmField var config = Config()
    @JvmField var connection = Connection()
    /**
     * connection and connectivityChecker hold separate Connection instances; JSON under one key
     * leaves the other at its defaults.
     */
    @JvmField var connectivityChecker = Connection()
    @JvmField var consent = Disabled()
    /** The customer-service contact, which the profile group holds. */
    val customerService get() = profile
    @JvmField var display = Display()
    @JvmField var downloadSettings = DownloadSettings()
    @JvmField var downloads = Downloads()
    @JvmField var explorer = Toggle()
    @JvmField var favorites = Enabled()
    @JvmField var favoritesConfig = IsEnabled()
    @JvmField var featureConfig = Enabled()
    @JvmField var featureFlags = FeatureFlags()
    @JvmField var featureSettings = FeatureSettings()
    @JvmField var featureViewerFlags = FeatureViewerFlags()
    @JvmField var features = Features()
    @JvmField var filters = Filters()
    @JvmField var flags = Flags()
    @JvmField var follow = Enabled()
    @JvmField var fontSettings = FontSettings()
    /**
     * The SdkKeys group is read from the key "generalInfo"; the class name plays no part in the
     * JSON.
     */
    @JvmField var generalInfo = SdkKeys()
    @JvmField var home = Home()
    @JvmField var homeFeed = HomeFeed()
    @JvmField var hotSpotSettings = HotSpotSettings()
    @JvmField var hotspotMap = Enabled()
    @JvmField var hub = Hub()
    @JvmField var iap = Iap()
    @JvmField var interests = IsEnabled()
    /**
     * A plain Boolean at the top level, set with {"isHomeFeedEnabled": true} and not inside any
     * group.
     */
    @JvmField var isHomeFeedEnabled = false
    @JvmField var kym = Enabled()
    @JvmField var links = Links()
    @JvmField var listen = IsEnabled()
    @JvmField var localSettings = LocalSettings()
    @JvmField var localStore = Enabled()
    @JvmField var mirovik = Mirovik()
    @JvmField var navigation = Navigation()
    @JvmField var newsfeed = IsEnabled()
    @JvmField var notifications = Notifications()
    @JvmField var oem = Toggle()
    @JvmField var oemParams = OemParams()
    @JvmField var onboarding = Enabled()
    @JvmField var onboardingExperiment = Enabled()
    @JvmField var options = Options()
    @JvmField var pdfConfig = Enabled()
    @JvmField var pianoConfig = PianoConfig()
    @JvmField var premium = Premium()
    @JvmField var privacyPolicy = PrivacyPolicy()
    @JvmField var profile = Profile()
    @JvmField var publication = Publication()
    @JvmField var publicationSettings = PublicationSettings()
    @JvmField var publications = Publications()
    @JvmField var publicationsConfig = PublicationsConfig()
    @JvmField var purchase = Purchase()
    @JvmField var purchases = Purchases()
    @JvmField var radianSettings = IsEnabled()
    @JvmField var readLater = Enabled()
    @JvmField var readerSettings = ReaderSettings()
    @JvmField var reading = Reading()
    @JvmField var feed = FeedSettings()
    @JvmField var reader = Reader()
    @JvmField var paywall = Paywall()
    @JvmField var registration = Registration()
    @JvmField var registrationFeature = Enabled()
    @JvmField var registrationSettings = Disabled()
    @JvmField var remote = Remote()
    @JvmField var search = Search()
    @JvmField var serviceSettings = ServiceSettings()
    /** Whether an account may be added here; the sign-in form closes at once when it may not (ServiceEvent.NoChange). */
    @JvmField var serviceCheck = Enabled().apply { enabled = true }
    @JvmField var settings = Settings()
    @JvmField var sharedSettings = SharedSettings()
    @JvmField var sharing = Enabled()
    @JvmField var signIn = SignIn()
    @JvmField var signInSettings = IsEnabled()
    @JvmField var singleTitle = Toggle()
    @JvmField var social = Enabled()
    @JvmField var socialAuth = SocialAuth()
    @JvmField var splashConfig = SplashConfig()
    @JvmField var startup = Startup()
    @JvmField var storage = Enabled()
    @JvmField var subscription = Subscription()
    /**
     * support reads a Hidden group, whose key is "hidden", so {"support": {"hidden": true}} sets
     * it.
     */
    @JvmField var support = Hidden()
    @JvmField var subscriptionSettings = SubscriptionSettings()
    @JvmField var theme = Theme()
    @JvmField var toolbar = Toolbar()
    @JvmField var translationConfig = TranslationConfig()
    /**
     * Translation is declared after the companion object but is read like the rest, under the key
     * "translation", apart from translationConfig.
     */
    @JvmField var translation = Translation()
    @JvmField var trial = Trial()
    @JvmField var trialState = TrialState()
    @JvmField var ui = Ui()
    @JvmField var uiSettings = UiSettings()
    @JvmField var userConfig = UserConfig()
    @JvmField var userProfile = Enabled()
    @JvmField var versionUpgrade = VersionUpgrade()
    /**
     * The ReadingSettings group is read from the key "watermark", with enabled and urlTemplate
     * inside it.
     */
    @JvmField var watermark = ReadingSettings()
    @JvmField var webBanner = Enabled()
    @JvmField var webContent = WebContent()
    @JvmField var zoom = Zoom()
    @JvmField var system = SystemSettings()
    /**
     * NewspaperViewConfig is read from the key "newspaperView"; pageChangeDelay there must be a
     * whole number, since it is an Int.
     */
    @JvmField var newspaperView = NewspaperViewConfig()
    @JvmField var webView = Enabled()
    @JvmField var webViewer = Enabled()

    /** The language the app shows, null for the device's; applyLocale() puts it in force. */
    @Transient @JvmField var locale: Locale? = null

    /** Prefix of the ids of the app's notification channels. */
    @JvmField var channelPrefix = ""

    /** The configuration JSON as read. */
    @Transient @JvmField var configString = "{}"

    /**
     * The init block comes after all property initializers, and Kotlin runs both in text order;
     * placed above them, the initializers would run after Gson and overwrite every value read from
     * the asset.
     */
    init {
        reloadResources()
        // Only construction passes settings to DeviceUtils.update; reloadResources does not call
        // it, so after a reload whose JSON holds a settings key, the settings field is a new
        // object that DeviceUtils.update has not been given.
        DeviceUtils.update(settings)
    }

    /**
     * These three return the group object itself; a later reload whose JSON holds that key puts a
     * new instance in the field, so a reference kept from before goes on showing the old values.
     */
    fun explorerSettings() = explorer
    fun oemSettings() = oem
    fun singleTitleSettings() = singleTitle
    fun hasCustomNavigation() = navigation.hasCustomNavBar
    fun isLocalStoreEnabled() = localStore.enabled

    /** Reads app_config.json again, over the values in place. */
    fun reloadResources() {
        // An asset that cannot be opened or read gives "{}", which Gson reads as an empty object,
        // so every field keeps its current value.
        configString = try {
            context.assets.open(CONFIG_FILE).bufferedReader().use { it.readText() }
        } catch (e: java.io.IOException) {
            "{}"
        }
        // The InstanceCreator returns this, so Gson writes into this object instead of a new one
        // and the result of fromJson can be dropped. Only top-level fields whose keys appear
        // change; a named group is rebuilt, so {"zoom": {"highlightsEnabled": true}} also puts
        // smartZoomEnabled back to false. Only IOException is caught above: malformed JSON or a
        // wrong type, such as a string where a group object goes, makes fromJson throw out of
        // reloadResources, and out of the constructor when called from init.
        GsonBuilder().registerTypeAdapter(AppConfiguration::class.java, InstanceCreator { this }).create()
            .fromJson(configString, AppConfiguration::class.java)
    }

    /** Puts the chosen language in force again after a configuration change. */
    fun reloadDisplaySettings() = applyLocale()

    @Suppress("DEPRECATION")
    fun applyLocale() {
        // With no chosen language, returns at once and changes nothing, so the device's language
        // stays in force.
        val chosen = locale ?: return
        // Setting the JVM default as well keeps Locale.getDefault(), and the formatting that
        // relies on it, in line with the resources.
        Locale.setDefault(chosen)
        val res = context.resources
        // Works on a copy of the current configuration and hands it to updateConfiguration, whose
        // deprecation the annotation above silences.
        val conf = android.content.res.Configuration(res.configuration)
        conf.setLocale(chosen)
        res.updateConfiguration(conf, res.displayMetrics)
    }

    companion object {
        const val CONFIG_FILE = "app_config.json"

        /** The edition's short name (data directory and preferences file name); set at start. */
        @JvmField var baseApp = ""
    }

    /** Machine translation of articles: whether readers may send feedback on a translation. */
    class Translation { @JvmField var isFeedbackEnabled = false }
}
