/*
 * Sends app analytics callbacks to the Braze SDK as custom events and keeps the Braze user profile
 * in step with the app's services. Building the tracker does all the wiring. It starts an
 * advertising-id lookup off the main thread, registers a push listener and moves the Braze user to
 * the default service. It also subscribes to event-bus events and hotspot status. Each tracking
 * callback builds a string-keyed map and passes it to logEvent, which checks the analytics
 * configuration and converts the map to BrazeProperties. Profile attributes go through
 * setIfChanged, which caches the last value sent in the "BrazeStorage" preferences so that
 * unchanged values are not sent again.
 */
package app.analytics2

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import analytics.BooksAnalyticsTracker
import analytics.AnalyticsTracker
import analytics.SearchAnalyticsTracker
import analytics.SelfPubAnalyticsTracker
import issue.layout.Article
import on.EventBus
import app.catalog4.SubscriptionStatusClient
import app.catalog4.UserInfoClient
import config.AppConfiguration
import app.consumers.MyLibraryItem
import app.events.AccountSettingChangedEvent
import app.events.ServiceFlagEvent
import app.events.ServicePairEvent
import app.mirovik.HotspotManager
import com.braze.Braze
import com.braze.models.outgoing.BrazeProperties
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.analytics.configuration.AnalyticsConfiguration
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.push.GcmListener
import com.evsanor.pressreader.android.reading.seltanix.model.Collection
import java.util.Date
import java.util.Locale
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Acts as four tracker interfaces at once, and construction has side effects: init subscribes to
 * the event bus and to hotspot status and may change the Braze user.
 */
class BrazeEventTracker(val context: Context,
                                            val serviceManager: ServiceManager,
                                            val mirovikController: HotspotManager,
                                            val configuration: AnalyticsConfiguration,
                                            val appConfiguration: AppConfiguration)
    : AnalyticsTracker, SearchAnalyticsTracker, BooksAnalyticsTracker, SelfPubAnalyticsTracker {

    /**
     * The SDK instance for this context; every event, user switch and attribute below goes through
     * it.
     */
    val braze = Braze.getInstance(context)
    /**
     * Holds the cache of last-sent attribute values plus the userWasChange flag; updateBrazeUser
     * clears it on a user switch, so every cached attribute is sent again for the new user.
     */
    val prefs = context.getSharedPreferences("BrazeStorage", Context.MODE_PRIVATE)

    init {
        // The advertising-id lookup runs on the io scheduler; the two-argument subscriber ignores
        // both the value and any error, so the outcome never affects construction.
        Single.fromCallable(AdvertisingIdCallable(this))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { _, _ -> }

        // The push listener is handed this tracker's preferences, so it works on the same storage
        // as the attribute cache.
        GcmListener.registry.register(PushRegistrationListener(context, prefs))

        // Runs before the bus subscriptions so a default service sets the Braze user at start;
        // with no default service, nothing is set until a pair or account-setting event arrives.
        serviceManager.defaultService?.let { updateBrazeUser(it) }

        // A pair event is posted when a service is paired, so each one switches the user; the next
        // subscription also syncs linked services on every pair event.
        EventBus.observe(ServicePairEvent::class.java).subscribe { event ->
            updateBrazeUser(event.service)
        }

        // updateBrazeUser already calls syncLinkedServices, so a pair event syncs twice; the
        // second pass finds the same joined names cached and does not call Braze.
        EventBus.observe(ServicePairEvent::class.java)
            .subscribe {
                syncLinkedServices()
            }

        // A flag event is posted when a service is removed, which changes the linked services.
        EventBus.observe(ServiceFlagEvent::class.java).subscribe {
            syncLinkedServices()
        }

        // A setting change runs the whole user update again, which fetches the user info and
        // subscription status for that service once more.
        EventBus.observe(AccountSettingChangedEvent::class.java)
            .subscribe { event ->
                updateBrazeUser(event.service)
            }

        // The consumer gets this tracker; the hotspot id, industry and name used in the event
        // methods are read from currentStatus at the moment each event is logged.
        mirovikController.observeStatus(HotspotAttributeConsumer(this))
    }

    /**
     * Empty bodies such as this one accept the callback but send nothing to Braze.
     */
    fun onIssueDownloadRequested(item: MyLibraryItem) {

    }

    fun onIssueOpened(context: Activity) {

    }

    override fun onRequest(method: String) {
        logEvent("PR_Signed_Up", hashMapOf(
            "method" to method))
    }

    override fun onNewspaperSaved(context: Activity, newspaper: Publication) {
        logEvent("PR_Listen", hashMapOf(
            "title" to newspaper.alternateCid,
            "date" to newspaper.issueDate.toString()))
    }

    override fun onArticleOpened(context: Activity, article: Article) {
        // getSummary(true) can yield null, and its text can be null or empty; each case becomes
        // "", so the headline key is always sent as a string.
        var headline = article.getSummary(true)?.text
        if (headline.isNullOrEmpty()) {
            headline = ""
        }
        logEvent("PR_Article_Text", hashMapOf(
            "title" to article.sourceName,
            "date" to article.getDateString(),
            "headline" to headline))
    }

    override fun onSelfPubTitle(index: Int, title: String) {
        // A missing or empty hotspot id or industry is sent as "0", so both keys are always
        // present; onSelfpubEvent and onNewspaperShared use the same fallback.
        var hotspotId = mirovikController.currentStatus.hotspotId
        if (hotspotId.isNullOrEmpty()) {
            hotspotId = "0"
        }
        var industry = mirovikController.currentStatus.industry
        if (industry.isNullOrEmpty()) {
            industry = "0"
        }
        logEvent("PR_Sponsor_tap_WelcomeMessage", hashMapOf(
            "Title" to title,
            "ListPosition" to index.toString(),
            "HotspotID" to hotspotId,
            "industry" to industry))
    }

    /**
     * content.name is the enum constant's declared name, not a display label.
     */
    override fun onContentShared(content: AnalyticsTracker.ContentType, title: String) {
        logEvent("PR_Shared", hashMapOf(
            "content" to content.name,
            "title" to title))
    }

    override fun onSelfpubEvent(activity: Activity, index: Int, title: String) {
        var hotspotId = mirovikController.currentStatus.hotspotId
        if (hotspotId.isNullOrEmpty()) {
            hotspotId = "0"
        }
        var industry = mirovikController.currentStatus.industry
        if (industry.isNullOrEmpty()) {
            industry = "0"
        }
        logEvent("PR_Sponsor_tap_Carousel", hashMapOf(
            "Title" to title,
            "ListPosition" to index.toString(),
            "HotspotID" to hotspotId,
            "industry" to industry))
    }

    override fun onNewspaperShared(context: Activity, newspaper: MyLibraryItem) {
        // For Document items the hotspot name becomes a prefix when a hotspot id is set, so a
        // hotspot named "Cafe" and a title "Menu" give "Cafe-Menu". With no hotspot the prefix is
        // empty and the result is "-Menu", with the dash kept.
        val title: String = if (newspaper.publicationType == Publication.PublicationType.Document) {
            val hotspotId = mirovikController.currentStatus.hotspotId
            val prefix = if (hotspotId.isNullOrEmpty()) "" else mirovikController.currentStatus.name
            "$prefix-${newspaper.title}"

        } else {
            // Items that are not documents use the metadata title, with no hotspot prefix.
            newspaper.getMetadata().title
        }
        var hotspotId = mirovikController.currentStatus.hotspotId
        if (hotspotId.isNullOrEmpty()) {
            hotspotId = "0"
        }
        var industry = mirovikController.currentStatus.industry
        if (industry.isNullOrEmpty()) {
            industry = "0"
        }
        // "type" is null when publicationType is null; logEvent's fallback branch then sends it as
        // "".
        logEvent("PR_Replica", hashMapOf(
            "title" to title,
            "type" to newspaper.publicationType?.toString(),
            "hotspotID" to hotspotId,
            "industry" to industry))
    }

    fun onSupportOpened(context: Activity) {

    }

    override fun onCardAction(card: AnalyticsTracker.CardType, action: AnalyticsTracker.DialogAction, context: AnalyticsTracker.HomeTab) {
        // Each of the three arguments contributes its value field, not its enum name.
        logEvent("PR_Banner", hashMapOf(
            "card" to card.value,
            "action" to action.value,
            "context" to context.value))
    }

    override fun onNewspaperToggled(newspaper: Publication, added: Boolean) {
        logEvent("PR_AutoDownload_Switched", hashMapOf(
            "title" to newspaper.alternateCid,
            "action" to if (added) "added" else "removed"))
    }

    override fun onPathOpen(context: Activity, path: String) {
        logEvent("PR_Catalog", hashMapOf(
            "path" to path))
    }

    override fun onNewspaperUpdated(newspaper: Publication) {
        logEvent("PR_Favorite_Removed", hashMapOf(
            "title" to newspaper.alternateCid))
    }

    override fun onArticleShared(context: Activity, article: Article) {
        var headline = article.getSummary(true)?.text
        if (headline.isNullOrEmpty()) {
            headline = ""
        }
        logEvent("PR_Comments", hashMapOf(
            "title" to article.sourceName,
            "date" to article.getDateString(),
            "headline" to headline))
    }

    override fun onSectionOpened(section: String) {
        logEvent("PR_Settings", hashMapOf(
            "section" to section))
    }

    override fun onRename(from: String, to: String) {
        logEvent("PR_Translate", hashMapOf(
            "from" to from,
            "to" to to))
    }

    fun onRatingShown(context: Activity) {

    }

    override fun onSelection(selection: String) {
        logEvent("PR_Main_Menu", hashMapOf(
            "selection" to selection))
    }

    override fun onLogout() {
        // A null map reaches logCustomEvent as null properties, so the event is sent with no
        // attributes.
        logEvent("PR_Accounts", null)
    }

    override fun onCatalogOpen(context: Activity, newspaper: MyLibraryItem) {
        logEvent("PR_Issue_Flow", hashMapOf(
            "title" to newspaper.getMetadata().title,
            "type" to newspaper.publicationType?.toString()))
    }

    override fun onNewspaperOpened(newspaper: Publication) {
        logEvent("PR_Favorite_Added", hashMapOf(
            "title" to newspaper.alternateCid))
    }

    override fun onSearchQuery(context: Activity, term: String, contextName: AnalyticsTracker.SearchContext) {
        logEvent("PR_Search", hashMapOf(
            "term" to term,
            "scope" to contextName.value))
    }

    /**
     * age is turned into a string here, so Braze receives "3" rather than the number 3.
     */
    override fun onProgress(age: Int) {
        logEvent("PR_Issue_Date_Changed", hashMapOf(
            "age" to age.toString()))
    }

    override fun onSearchReset() {
        logEvent("PR_SearchBookSeeAllClick", null)
    }

    override fun onServiceCall(method: String, service: Service) {
        // service.getName() is the same name that syncLinkedServices joins into LinkedServices.
        logEvent("PR_Signed_In", hashMapOf(
            "method" to method,
            "service" to service.getName()))
    }

    override fun onLoadStart() {
        logEvent("PR_Signup_Form", null)
    }

    /**
     * The event carries no properties, so both values of the flag produce the same call.
     */
    override fun onSearchModeChanged(isAvailable: Boolean) {
        logEvent("PR_SearchBookClick", null)
    }

    override fun onHomeOpen() {
        logEvent("PR_Signin_Form", null)
    }

    fun trackSponsorOpened(context: Activity) {

    }

    fun onPageChanged(page: Int, recto: Boolean) {

    }

    override fun onTypeSearch(context: Activity, type: String, term: String) {
        logEvent("PR_Search_Dropdown_Clicked", hashMapOf(
            "term" to term,
            "type" to type))
    }

    override fun onBooksEvent() {
        logEvent("PR_BookLimitMessage", null)
    }

    override fun onSearchTerm(context: Activity, term: String) {
        logEvent("PR_Search_Activated", hashMapOf(
            "term" to term))
    }

    override fun onNewspaperAction(context: Activity, newspaper: Publication) {
        logEvent("PR_Issue_Order", hashMapOf(
            "title" to newspaper.alternateCid,
            "type" to newspaper.type?.toString()))
    }

    override fun onConnectivityChanged(result: Boolean) {
        // result stays a Boolean in the map, so logEvent's Boolean branch sends it as a boolean
        // property, not as text.
        logEvent("PR_Account_Delete", hashMapOf(
            "result" to result))
    }

    override fun onArticleAdded(article: Article) {
        // The article's slug goes under "title", with action fixed to "added".
        logEvent("PR_Translate", hashMapOf(
            "title" to article.buildSlug(),
            "action" to "added"))
    }

    override fun onItemAction(item: AnalyticsTracker.PurchaseItem, newspaper: Publication?) {
        // The "%.2f" format uses Locale.US, so a price of 4.5 is always sent as "4.50" whatever
        // the device locale.
        logEvent("PR_Payment_Selected", hashMapOf(
            "item_id" to item.itemId,
            "item_name" to item.itemName,
            "item_category" to item.itemCategory.value,
            "price" to String.format(Locale.US, "%.2f", item.price),
            "currency" to item.currency,
            "quantity" to item.quantity.toString(),
            "value" to String.format(Locale.US, "%.2f", item.value),
            "content_id" to newspaper?.cid,
            "content_name" to newspaper?.alternateCid,
            "content_category" to newspaper?.type?.analyticsName))
    }

    override fun onCollectionOpen(context: Activity, collection: Collection) {
        logEvent("PR_Bookmarks", hashMapOf(
            "label" to collection.name))
    }

    override fun onLoadEnd() {
        logEvent("PR_All_Payment_Options", null)
    }

    override fun onSearchEnd() {
        logEvent("PR_SearchBookTabClick", null)
    }

    fun logEvent(eventName: String, map: HashMap<String, *>?) {
        // An event-level setting wins over the service-level one; both default to enabled
        val enabled = configuration.serviceConfigs["braze"]?.events?.get(eventName)?.isEnabled
                ?: configuration.serviceConfigs["braze"]?.enabled
                ?: true

        if (enabled) {
            // Six value types keep their type. Any other value, such as a Float or an enum, is
            // sent as its toString(), and null is sent as "". A null map leaves brazeProperties
            // null.
            val brazeProperties = map?.let { attrs ->
                BrazeProperties().apply {
                    attrs.forEach { entry ->
                        val name = entry.key
                        when (val value = entry.value) {
                            is Boolean -> {
                                addProperty(name, value)
                            }
                            is Int -> {
                                addProperty(name, value)
                            }
                            is Double -> {
                                addProperty(name, value)
                            }
                            is Date -> {
                                addProperty(name, value)
                            }
                            is String -> {
                                addProperty(name, value)
                            }
                            is Long -> {
                                addProperty(name, value)
                            }
                            else -> {
                                addProperty(name, (value ?: "").toString())
                            }
                        }
                    }
                }
            }
            // Reached for every enabled event, whether or not it has properties; a disabled event
            // returns without contacting Braze.
            braze.logCustomEvent(eventName, brazeProperties)
        }
    }

    fun updateBrazeUser(service: Service) {
        // The Braze user id is either the service's internal reference number or its updatedTime
        // as a string, chosen by the app setting; only the first option can be null.
        val refNum = if (appConfiguration.settings.useInternalRefNumber)
            service.getInternalRefNumber() else service.updatedTime.toString()

        // An unregistered service can switch the Braze user only after some earlier switch has set
        // userWasChange, so the first switch needs a registered user.
        val useFnameuser = service.isRegisteredUser() || prefs.getBoolean("userWasChange", false)

        refNum?.let {
            val user = braze.currentUser
            // The switch happens only when the ids differ; with no current user, userId is null,
            // so any non-null refNum counts as different.
            if (user?.userId != refNum && useFnameuser) {
                braze.changeUser(refNum)
                val editor = prefs.edit()
                // Clearing drops every cached attribute, so the setIfChanged calls below send
                // names, email and the rest to the new user. userWasChange is written after the
                // clear so that it survives.
                editor.clear()
                editor.putBoolean("userWasChange", true)
                editor.apply()
            }

        }
        // Runs whether or not a switch happened, and even when refNum is null.
        syncLinkedServices()

        // currentUser is read again after a possible changeUser, so the attributes go to the user
        // that was just set.
        val brazeUser = braze.currentUser
        if (brazeUser != null) {
            // The user info is handled on the main thread, and the error argument is ignored, so a
            // failed fetch leaves the cached and Braze values as they were.
            UserInfoClient.fetchUserInfo(service).observeOn(AndroidSchedulers.mainThread())
                .subscribe { userInfo, _ ->
                    userInfo?.let { info ->
                        val firstToSet = info.firstName
                        // Each field is compared with its cached copy first; if the first name is
                        // unchanged since the last send, setFirstName is not called.
                        setIfChanged(prefs, "firstName", firstToSet, { brazeUser.setFirstName(info.firstName) })

                        val lastToSet = info.lastName
                        setIfChanged(prefs, "lastName", lastToSet, { brazeUser.setLastName(info.lastName) })

                        // The "email" cache key holds the email, so the action runs when the
                        // email changes.
                        val emailToSet = info.email
                        setIfChanged(prefs, "email", emailToSet, { brazeUser.setEmail(info.email) })

                        // casl is cached and sent as text, for example "true" rather than a
                        // boolean attribute.
                        val caslToSet = info.casl.toString()
                        setIfChanged(prefs, "casl", caslToSet, { brazeUser.setCustomUserAttribute("casl", caslToSet) })

                        // The app-wide notification switch is read first; on Android 8 and later,
                        // an enabled app is then checked against one channel, and importance NONE
                        // on that channel turns the value false.
                        var pushEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled()
                        if (pushEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            val manager =
                                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                            val channel = manager.getNotificationChannel("com.evsanor.pressreader.android.channel")
                            // getNotificationChannel returns null when no channel has this id, and
                            // a missing channel then counts as enabled.
                            pushEnabled = channel?.importance != NotificationManager.IMPORTANCE_NONE
                        }

                        val pushEnabledToSet = pushEnabled.toString()
                        // Cached as "true" or "false", so switching notifications off and on
                        // between updates sends nothing when the end state matches the cache.
                        setIfChanged(prefs, "push_enabled", pushEnabledToSet, { brazeUser.setCustomUserAttribute("push_enabled", pushEnabledToSet) })
                    }
                }

            // No observeOn here, so the callback runs on whichever thread the client emits on.
            // These two attributes skip setIfChanged and are sent on every update.
            SubscriptionStatusClient.observeSubscriptionStatus(service)
                .subscribe { nativeDate, _ ->
                    nativeDate?.let {
                        // language goes to SubscriptionName and region to SubscriptionType; a null
                        // value in either is sent as "".
                        var value = nativeDate.language
                        if (value == null) value = ""
                        brazeUser.setCustomUserAttribute("SubscriptionName", value)
                        value = nativeDate.region
                        if (value == null) value = ""
                        brazeUser.setCustomUserAttribute("SubscriptionType", value)
                    }
                }
        }
    }

    fun syncLinkedServices() {
        // Does nothing when there is no Braze user yet.
        braze.currentUser?.let { user ->
            val services = serviceManager.allServices
            val serviceNames = services.map { service -> service.getName() }

            // joinToString uses ", " as its default separator, so services named "A" and "B" give
            // "A, B". The lambda parameter named prefs here is a service name, not the preferences
            // field.
            val brazeAttributeToSet = serviceNames.joinToString(transform = { prefs -> prefs.toString() })
            setIfChanged(prefs, "LinkedServices", brazeAttributeToSet, { user.setCustomUserAttribute("LinkedServices", brazeAttributeToSet) })
        }
    }

    /**
     * This hook and the other empty ones below send nothing; only the methods that call logEvent
     * reach Braze.
     */
    fun onDialogShown(context: Activity) {

    }

    fun onSessionEnded() {

    }

    fun onArticleClosed() {

    }

    fun onPermissionRequested(action: AnalyticsTracker.PermissionStatus) {

    }

    fun onCopied(copy: String) {

    }

    fun onHomeOpened() {

    }

    /**
     * Overrides an interface method but logs no event.
     */
    override fun onRefresh() {

    }

    fun onNotificationOpened() {

    }

    fun onAccountOpened(context: Activity) {

    }

    override fun onSyncChanged(sync: Boolean) {

    }

    fun onResume() {

    }

    fun onSponsorOpened(context: Activity) {

    }

    override fun onSearchOpened() {

    }

    override fun onSearchCancel() {

    }

    fun onSettingsOpened() {

    }

    fun onIssueShared(item: MyLibraryItem?) {

    }

    fun onLoginCancelled() {

    }

    fun onOfflineChanged(offline: Boolean) {

    }

    override fun onPermissionResult(permission: String, granted: Boolean) {

    }

    fun onPaywallShown() {

    }

    fun onSessionStarted() {

    }

    fun onIssueArchived(item: MyLibraryItem?) {

    }

    fun onPaywallDismissed(skipped: Boolean) {

    }

    fun onNotificationsChanged(enabled: Boolean) {

    }

    fun onBrowseOpened(context: Activity) {

    }

    fun onCartUpdated() {

    }

    override fun onPriceChanged(price: Double, currency: String) {
        // price stays a Double in the map and is sent as a number, unlike onItemAction, which
        // sends a formatted string.
        logEvent("PR_Paid", hashMapOf(
            "currency" to currency,
            "price" to price))
    }

    fun onArticleViewed(context: Activity) {

    }

    override fun onPause(context: Activity) {
        // The event is sent with no properties, and the activity argument is not read.
        logEvent("PR_Downloaded", null)
    }

    /**
     * onTrialStart and onAppStart override interface methods but log nothing.
     */
    override fun onTrialStart() {

    }

    fun onCartOpened() {

    }

    override fun onAppStart() {

    }

    /**
     * All five navigation arguments are accepted, and no event is sent.
     */
    override fun onArticleNavigated(navigationType: String, direction: String, article: Article, previous: Article?, transition: Boolean) {

    }

    fun onPurchaseStarted() {

    }

    fun onTutorialShown() {

    }

    /**
     * setIfChanged is on the companion so it takes the preferences as a parameter instead of
     * reading the instance field.
     */
    companion object {
        // Stores the value and runs the action only when it differs from the stored one
        fun setIfChanged(storage: SharedPreferences, propertyName: String, value: String?, action: () -> Unit) {
            // A null value matches a missing key, so a field that is null and was never cached
            // does not trigger the action. Changing a cached value to null removes the key through
            // putString(name, null) and runs the action once.
            if (storage.getString(propertyName, null) != value) {
                val editor = storage.edit()
                editor.putString(propertyName, value)
                editor.apply()
                // The new value is cached before the action runs, so if the action throws, the
                // value stays cached and the same value is not tried again.
                action()
            }
        }
    }

}
