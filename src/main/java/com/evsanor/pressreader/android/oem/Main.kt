/*
 * Hosts two fragment routers, a main router for the app's screens and a dialog router stacked
 * above it, and drives the launch flow of splash, consent, authorization and onboarding through
 * MainViewModel. Screen callbacks, activity results and fragment results all end up in the view
 * model, mostly as continueFlow, a navigation event or a task. onCreate must fill the fields from
 * AppContainer and look up both routers before anything else reads them. Results, permission
 * answers and back presses go to the dialog router first whenever it holds a fragment. Deep links
 * from intents open articles or screens. Every Rx subscription is gathered in one
 * CompositeDisposable that is disposed in onDestroy.
 */
package com.evsanor.pressreader.android.oem

import actions.SignInAction
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.ViewModelProvider
import authorization.AuthorizationDialog
import ui.BaseActivity
import on.EventBus
import callbacks.CancelAction
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.net.RestRequest
import app.article.json.ArticleJsonParser
import io.reactivex.rxjava3.core.Completable
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem
import com.evsanor.pressreader.android.deeplinking.DeepLinkHandler
import app.di4.AppContainer
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.evsanor.zubeteandroid.R
import app.account.InAppUpdater
import com.google.android.play.core.install.model.InstallStatus
import app.account.Optional
import config.AppConfiguration
import app.config.RemoteConfig
import app.config.UserSettings
import app.cache.resources.ResourceUrlDownloader
import events.ApplicationEvent
import events.ApplicationEventMapper
import app.events.ServiceChangedEvent
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import timber.log.Timber
import app.viewer.ArticleDetailsFragment
import app.viewer.BaseFragment
import app.fragments.FreeTrialExpiredFragment
import app.inject.ProfileRepository
import fragments.SignUpAction
import launch.GdprAcceptedTask
import launch.LoginCompletedTask
import launch.NavigationEventHandler
import launch.ResourceDownloadAction
import launch.SignInState
import app.main.ObserverDispatcher
import app.main.OnboardingEventHandler
import app.fragments.SplashFragment2
import app.viewer.BaseFragment2
import issue.layout.Article
import app.navigation.NavigationBarController
import app.navigation.BaseRouter
import app.navigation.MainActivity
import app.click.PopupHost
import navigation.ActivityWithResultDelegate
import notifications.PushNotificationSettings
import push.PushSubscriptionDialogFragment
import reading.ReadingHistory
import ui.AuthorizationFragment
import splash.GdprViewer
import splash.LayoutSplashFragment
import splash.OemSplashFragment
import splash.WelcomeFragment

/**
 * Each listener callback below either writes a setting or moves the launch flow on through the
 * view model, so the fragments never talk to MainViewModel directly.
 */
class Main : BaseActivity(), MainActivity, GdprViewer.Listener, PushSubscriptionDialogFragment.Listener, WelcomeFragment.Listener,
    FreeTrialExpiredFragment.FreeTrialListener, SplashFragment2.SplashListener, ActivityWithResultDelegate, PopupHost {

    /**
     * These are filled from AppContainer at the start of onCreate; reading any of these lateinit
     * fields before that throws.
     */
    lateinit var preferences: UserSettings
    lateinit var appConfiguration: AppConfiguration
    lateinit var resourceUrlDownloader: ResourceUrlDownloader
    internal lateinit var deepLinking: DeepLinkHandler
    lateinit var serviceManager: ServiceManager
    lateinit var remoteConfig: RemoteConfig

    lateinit var navigationBar: ViewGroup

    lateinit var navigationBarContainer: ViewGroup
    /**
     * Holds the main screens, and the navigation bar is wired to it in onCreate; openStartScreen
     * fills it only while it is empty.
     */
    lateinit var routerFragment: RouterFragment
    /**
     * Sits above the main router and holds the splash, consent screens, pushed articles and
     * payment options; when it has any fragment, it takes results, permissions and back presses
     * before the main router.
     */
    lateinit var dialogRouterFragment: RouterFragment
    lateinit var viewModel: MainViewModel
    /**
     * Every subscription made here is added to this, and it is disposed in onDestroy so no
     * callback runs on a destroyed activity.
     */
    val disposables = CompositeDisposable()
    /**
     * This is null until onCreate creates it, which is why onActivityResult, onResume and
     * onDestroy reach it only through safe calls.
     */
    var updateFlow: InAppUpdater? = null
    /**
     * This is set only while the no-internet dialog is showing; its retry button dismisses the
     * dialog and clears this field.
     */
    var internetDialog: AlertDialog? = null
    var signInDialog: AlertDialog? = null
    /** A dialog shown over this screen whose answer is still awaited. */
    var pendingDialog: DialogInterface? = null
    /**
     * The dialog is built once and kept here, so later calls to showAuthorizationDialog show the
     * same instance again.
     */
    var authorizationDialog: AuthorizationDialog? = null
    lateinit var navigationController: BaseRouter
    lateinit var oemParams: AppConfiguration.OemParams

    /**
     * This is resolved from AppContainer on first use and then kept for the activity's lifetime.
     */
    val navigationBarController: NavigationBarController by lazy { AppContainer.peekInstance().navigationBarController }
    /**
     * There is no backing field, so each read asks AppContainer again.
     */
    val userProfileRepository: ProfileRepository
        get() = AppContainer.peekInstance().configService.get()
    fun requireServiceManager(): ServiceManager = serviceManager
    fun requireAppConfiguration(): AppConfiguration = appConfiguration
    /**
     * This is true only when the first GdprViewer in the dialog router is its last fragment. For
     * example, with 3 fragments and the viewer at index 2 it is true, and at index 0 it is false.
     * Without a viewer the index is -1, which never equals count - 1 for a count above 0.
     */
    fun isGdprViewerOnTop(): Boolean = dialogRouterFragment.fragmentCount().let { fragmentSize ->
        if (fragmentSize > 0) {
            val firstFragment = indexOfGdprViewer()
            if (firstFragment == dialogRouterFragment.fragmentCount() - 1) {
                return true
            }
        }
        false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // These are assigned before super.onCreate, so anything the base class runs during
        // creation finds the lateinit fields set.
        AppContainer.peekInstance().let { container ->
            preferences = container.userSettings
            appConfiguration = container.appConfiguration
            resourceUrlDownloader = container.pressCache.get()
            deepLinking = container.deepLinkHandler.get()
            serviceManager = container.serviceManager
            remoteConfig = container.searchRepository
        }
        super.onCreate(savedInstanceState)
        initActivity()
        setContentView(R.layout.oem_main)

        navigationController = AppContainer.peekInstance().navigationController
        oemParams = requireAppConfiguration().oemParams

        navigationBar = findViewById(R.id.navigation_bar)
        navigationBarContainer = findViewById(R.id.navigation_bar_container)
        dialogRouterFragment = findViewById<FragmentContainerView>(R.id.dialog_fragment_container)
            .getFragment()
        routerFragment = findViewById<FragmentContainerView>(R.id.fragment_container_view)
            .getFragment()

        // The splash is pushed only on a fresh start. When the activity is recreated, the dialog
        // router already holds restored fragments, and the loop further down re-attaches their
        // listeners.
        if (!dialogRouterFragment.hasFragments()) {
            // getIdentifier returns 0 when the layout is missing, and that 0 decides between the
            // consent screen and the layout-based splash below.
            val splashResId =
                resources.getIdentifier("fragment_splash_arkansas", "layout", packageName)

            val bundle = Bundle()
            bundle.putInt("layoutId", splashResId)

            // The OEM splash wins whenever it is enabled in the configuration. Otherwise a missing
            // layout (id 0) shows GdprViewer directly, and a found layout is handed to
            // LayoutSplashFragment through its "layoutId" argument.
            val splash: BaseFragment2 = if (requireAppConfiguration().splashConfig.enabled) {
                OemSplashFragment().apply {
                    this.listener = this@Main
                }
            } else {
                if (splashResId == 0) {
                    GdprViewer().apply {
                        this.listener = this@Main
                    }
                } else {
                    LayoutSplashFragment().apply {
                        arguments = bundle
                    }
                }
            }
            // The router is cleared first so the splash is its only entry.
            dialogRouterFragment.clear()
            dialogRouterFragment.pushFragment(splash)
        }

        navigationBarController.setUpNavigationBar(
            routerFragment,
            this,
            navigationBar
        )

        disposables.add(
            EventBus.listen(ApplicationEvent::class.java)
                .observeOn(Schedulers.io())
                .map(ApplicationEventMapper.INSTANCE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { }
        )

        // The event is mapped on the io scheduler and acted on in the main thread. A service
        // change resets both routers' stacks, and if the new service is not authorized it offers
        // the migration sign-in.
        disposables.add(
            EventBus.listen(ServiceChangedEvent::class.java)
                .observeOn(Schedulers.io())
                .map { it.service }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { service ->
                    routerFragment.reset()
                    dialogRouterFragment.reset()
                    if (!service.isAuthorized()) showMigrationSignInDialog()
                }
        )

        // Errors from the download are only printed, and a success goes to ResourceDownloadAction.
        disposables.add(
            resourceUrlDownloader.download(true)
                .subscribe(ResourceDownloadAction.INSTANCE) { error -> error.printStackTrace() }
        )

        updateFlow = InAppUpdater(this)

        resourceUrlDownloader.refresh()

        // This runs on every onCreate, including after recreation; the dialog instance is reused
        // if it already exists.
        showAuthorizationDialog()

        // Fragments recreated by the system come back without the listener that code set on the
        // old instances, so each known type is pointed back at this activity.
        for (fragment in dialogRouterFragment.fragmentList()) {
            when (fragment) {
                is GdprViewer -> fragment.listener = this
                is PushSubscriptionDialogFragment -> fragment.listener = this
                is WelcomeFragment -> fragment.listener = this
                is OemSplashFragment -> fragment.listener = this
            }
        }

        // ViewModelProvider keeps both view models across configuration changes, so these
        // initializers run only when no instance exists yet. The splash view model is created
        // first because MainViewModel takes it as an argument.
        val splashViewModel = ViewModelProvider(this, viewModelFactory {
            initializer { SplashViewModel(requireAppConfiguration(), preferences, requireServiceManager()) }
        })[SplashViewModel::class.java]
        viewModel = ViewModelProvider(this, viewModelFactory {
            initializer { MainViewModel(requireAppConfiguration(), preferences, requireServiceManager(), splashViewModel) }
        })[MainViewModel::class.java]

        viewModel.signInState.observe(this, ObserverDispatcher(this, 0))

        val navigationEventHandler = NavigationEventHandler(this)
        viewModel.navigationEvent.observe(this, navigationEventHandler)
        // The launch flow starts only after both observers above are attached, so the first state
        // and navigation events it emits are received.
        startLaunchFlow()
        dialogRouterFragment.onHostCreated()
    }

    override fun finishHost() {
        finish()
    }

    /**
     * The isInitialized check returns null instead of throwing when this is asked before onCreate
     * has looked up the router.
     */
    override fun dialogRouter(): RouterFragment? =
        if (::dialogRouterFragment.isInitialized) dialogRouterFragment else null

    override fun mainRouter(): RouterFragment? =
        if (::routerFragment.isInitialized) routerFragment else null

    override fun onContinue() {
        // The reader goes on with the set-up: the onboarding was seen, and its intro comes next.
        viewModel.userSettings.run { markOnboardingDone(); setIntroPending(true) }
        viewModel.continueFlow()
    }

    /**
     * There are three cases. If login is required and the user is unauthorized, authorization
     * opens; its argument is !loginRequired, which is always false in this branch. Otherwise, an
     * account with "need_show_onboarding" set goes straight to home. In every other case the flow
     * continues.
     */
    override fun onSplashCompleted() {
        if (viewModel.appConfiguration.oemParams.loginRequired && !viewModel.isAuthorized()) {
            viewModel.navigationEvent.setValue(
                MainNavigationEvent.OpenAuthorization(!viewModel.appConfiguration.oemParams.loginRequired)
            )
        } else if (viewModel.userSettings.hasAccount() && viewModel.userSettings.preferences.getBoolean("need_show_onboarding", false)) {
            viewModel.openDestination("DESTINATION_SCREEN_HOME")
        } else {
            viewModel.continueFlow()
        }
    }

    /**
     * apply updates the in-memory preferences at once, so canProceed and the task below already
     * see the consent as accepted.
     */
    override fun onGdprAccepted() {
        viewModel.userSettings.preferences.edit()
            .putBoolean("GdprAccepted", true)
            .apply()

        if (viewModel.canProceed()) {
            viewModel.navigationEvent.setValue(
                MainNavigationEvent.OpenNextScreen()
            )
        } else {
            viewModel.execute(
                GdprAcceptedTask(viewModel)
            )
        }
    }

    override fun onOpenHome() {
        viewModel.openDestination("DESTINATION_SCREEN_HOME")
    }

    /**
     * True is returned for push subscription and welcome results, which are handled here.
     * Authorization results are handled but still return false, like the results of any other
     * fragment.
     */
    override fun onFragmentResult(
        fragment: BaseFragment,
        resultCode: Int,
        data: Intent?
    ): Boolean {
        when (fragment) {
            is PushSubscriptionDialogFragment -> {
                handleOnboardingResult(resultCode)
                return true
            }
            is AuthorizationFragment -> {
                handleSignUpResult(resultCode, data)
                return false
            }
            is WelcomeFragment -> {
                onContinue()
                return true
            }
            else -> return false
        }
    }

    override fun onProceed() {
        viewModel.navigationEvent.setValue(
            MainNavigationEvent.OpenNextScreen()
        )
    }

    override fun onDismissed() {
        viewModel.navigationEvent.setValue(
            MainNavigationEvent.CloseScreen()
        )
    }

    /**
     * Results routed from fragments take the same path as real activity results, including
     * forwarding to the top fragment.
     */
    override fun dispatchActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        onActivityResult(requestCode, resultCode, data)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        updateFlow?.let {
            if (requestCode == it.snackbarDelay && resultCode != Activity.RESULT_OK) {
                Timber.d("Application update flow failed with result code: $resultCode")
            }
        }

        // The top fragment receives every result before this activity's own handling by request
        // code.
        super.onActivityResult(requestCode, resultCode, data)
        currentTopFragment()?.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            // For the update request, RESULT_OK and code 2 both continue after the update, while
            // RESULT_CANCELED does nothing.
            appUpdateRequestCode -> {
                when (resultCode) {
                    Activity.RESULT_OK -> viewModel.continueAfterUpdate()

                    Activity.RESULT_CANCELED -> {
                    }

                    2 -> viewModel.continueAfterUpdate()
                }
            }
            // A cancelled login leaves the flow where it is. Any other result either finishes the
            // login or continues the flow when no account exists.
            loginRequestCode -> {
                when (resultCode) {
                    Activity.RESULT_CANCELED -> { }

                    else -> {
                        if (viewModel.userSettings.hasAccount()) {
                            // For example, if the state is Loading and nothing needs loading, it
                            // becomes Closed. A state that is already Closed is never overwritten.
                            val oldState = if (viewModel.needsLoading()) SignInState.Loading else SignInState.Closed
                            if (viewModel.signInState.value != SignInState.Closed) {
                                viewModel.signInState.setValue(oldState)
                            }
                            viewModel.execute(
                                LoginCompletedTask(viewModel)
                            )
                        } else {
                            viewModel.continueFlow()
                        }
                    }
                }
            }
            onboardingRequestCode -> {
                handleOnboardingResult(resultCode)
            }
            signUpRequestCode -> {
                handleSignUpResult(resultCode, data)
            }
            refreshRequestCode -> {
                viewModel.continueFlow()
            }
        }
    }

    /**
     * The dialog router takes precedence: its top fragment is returned whenever it holds at least
     * one fragment. Otherwise the main router's top base fragment is used, and null is returned
     * when both routers are empty.
     */
    fun currentTopFragment(): Fragment? {
        return when {
            dialogRouterFragment.fragmentCount() >= 1 -> dialogRouterFragment.topFragment
            routerFragment.fragmentCount() > 0 -> routerFragment.topBaseFragment
            else -> null
        }
    }

    fun indexOfGdprViewer() = dialogRouterFragment.fragmentList().indexOfFirst { fragment ->
        fragment is GdprViewer
    }

    /**
     * The value passed in is compared with 2. Because setSubscribed is always called, any other
     * value turns push off. Both branches continue the flow, and a "DESTINATION_SCREEN_SIGN_UP"
     * destination in the extras also opens authorization afterwards.
     */
    fun handleSignUpResult(requestCode: Int, data: Intent?) {
        val code = data?.getStringExtra("DESTINATION_SCREEN_KEY")
        val isSubscribed = requestCode == 2

        viewModel.apply {
            PushNotificationSettings.getInstance().setSubscribed(isSubscribed)
            if (code == "DESTINATION_SCREEN_SIGN_UP") {
                continueFlow()
                navigationEvent.setValue(
                    MainNavigationEvent.OpenAuthorization(!appConfiguration.oemParams.loginRequired)
                )
            } else {
                continueFlow()
            }
        }
    }

    /** The free-trial notice was dismissed: the launch flow goes on. */
    fun onFreeTrialDismissed() {
        viewModel.continueFlow()
    }

    /**
     * Skipping the free-trial notice moves the flow on, just as dismissing it does.
     */
    override fun onSkip() {
        viewModel.continueFlow()
    }

    override fun onSubscribe() {
        // Payment options open on the dialog router, so they appear above the main screens.
        navigationController.openPaymentOptions(dialogRouterFragment, null)
    }

    override fun onDismiss() {
        onFreeTrialDismissed()
    }

    /**
     * Only a value of 0 turns push on; any other value leaves the push setting unchanged. The flow
     * continues in both cases.
     */
    fun handleOnboardingResult(requestCode: Int) {
        val isSubscribed = requestCode == 0
        viewModel.apply {
            if (isSubscribed) {
                PushNotificationSettings.getInstance().setSubscribed(true)
            }
            continueFlow()
        }
    }

    fun showAuthorizationDialog() {
        if (authorizationDialog == null) {
            // Closing the dialog finishes the activity before the base class's own close handling
            // runs.
            authorizationDialog = object : AuthorizationDialog(this, true) {
                override fun onClosed() {
                    finish()
                    super.onClosed()
                }
            }.apply {
                signUpListener = SignUpAction(this@Main)
                cancelListener = CancelAction(this@Main)
                signInListener = SignInAction(this@Main)
                message = resources.getString(R.string.dlg_authorization_required)
            }

        }
        authorizationDialog?.show()
    }

    fun showNoInternetDialog() {
        AlertDialog.Builder(
            this,
            R.style.Theme_Pressreader_Light_Dialog_Alert
        )
            .apply {
                setTitle(R.string.error_dialog_title)
                setMessage("You need internet for the first launch")
                // Retry clears the field and shows the authorization dialog again, while cancel
                // finishes the activity.
                setPositiveButton(R.string.btn_retry) { dialog, _ ->
                    internetDialog?.dismiss()
                    internetDialog = null
                    showAuthorizationDialog()
                }
                setNegativeButton(R.string.btn_cancel) { dialog, _ ->
                    finish()
                }
            }.create()
            .also { internetDialog = it }
            .show()
    }

    fun showMigrationSignInDialog() {
        // At most one migration sign-in dialog exists at a time. onResume dismisses and rebuilds
        // it, clearing this field first so that it can be recreated.
        if (signInDialog != null) {
            return
        }

        signInDialog = AlertDialog.Builder(this)
            .apply {
                setMessage(getString(R.string.migration_sign_in, getString(R.string.app_name)))
                // Sign-in opens authorization with loginRequestCode, so its result comes back
                // through the login branch of onActivityResult.
                setPositiveButton(R.string.sing_in) { _, _ ->
                    navigationController.openAuthorization(dialogRouterFragment, null, loginRequestCode)
                }
                setNegativeButton(R.string.btn_cancel) { dialog, which ->
                    finish()
                }
            }.show()
    }

    /**
     * This builds a GetItems request for one article on the current service. For id "abc", it
     * sends articles=abc, an empty pages value, options=1, comment=LatestByAll, viewType=bookmarks
     * and socialProfileId.
     */
    fun loadArticle(articleId: String): Completable {
        val service = requireServiceManager().currentService
        val responseParams = hashMapOf(
            Pair("socialProfileId", oemParams.socialProfileId)
        )

        val urlBuilder = RestRequest(service, "articles/GetItems")
        urlBuilder.addParam("articles", articleId)
        urlBuilder.addParam("pages", "")
        urlBuilder.addParam("options", "1")
        urlBuilder.addParam("comment", "LatestByAll")
        urlBuilder.addParam("viewType", "bookmarks")
        for (key in responseParams.keys) {
            urlBuilder.addParam(key, responseParams[key])
        }

        // Loading runs on the computation scheduler and results come back on the main thread,
        // because pushing a fragment touches the UI.
        val articles = urlBuilder.get().observeOn(Schedulers.computation())
            .map { response -> ArticleJsonParser.parseArticle(response.asJsonArray[0].asJsonObject) }
            .observeOn(AndroidSchedulers.mainThread())
        // When the load succeeds, the article is recorded in the reading history and shown as
        // details on the dialog router.
        val openedArticles = articles.doOnSuccess { article ->
            ReadingHistory(this).add(article)
            dialogRouterFragment.pushFragment(ArticleDetailsFragment().apply {
                    this.article = article
                })
        }
        // The returned Completable never fails: errors are printed and then turned into
        // completion. An empty response array also ends here, because indexing it at 0 throws
        // inside map.
        val loggedArticles = openedArticles.doOnError { error -> error.printStackTrace() }
        return loggedArticles.ignoreElement().onErrorComplete()
    }

    /**
     * Only an "openDeeplink" extra holding a DeepLinkItem opens anything; without extras, or
     * without that item, nothing happens.
     */
    fun openDeepLinkFromExtras(intent: Intent?) {
        intent?.extras?.apply {
            (getSerializable("openDeeplink") as DeepLinkItem?)?.let { deepLinkItem ->
                navigationController.openDeepLink(
                    routerFragment,
                    dialogRouterFragment,
                    deepLinkItem)
            }
        }
    }

    /**
     * Only BaseFragment instances receive the new configuration; other fragments in the router are
     * skipped.
     */
    fun dispatchConfigurationChanged(
        fragmentSizeFragment: RouterFragment,
        newConfig: Configuration
    ) {
        fragmentSizeFragment.fragmentList().forEach { fragment ->
            when (fragment) {
                is BaseFragment -> {
                    fragment.onConfigurationChanged(newConfig)
                }
            }
        }
    }

    /**
     * A start screen is opened only into an empty main router. Any start screen other than Home,
     * Library or Catalog leaves it empty.
     */
    fun openStartScreen() {
        if (!routerFragment.hasFragments()) {
            when (requireAppConfiguration().oemParams.startScreen) {
                AppConfiguration.StartScreen.Home -> {
                    navigationController.openNewsfeed(
                        routerFragment,
                        "TopNews")
                }
                AppConfiguration.StartScreen.Library -> {
                    navigationController.openLibrary(routerFragment)
                }
                AppConfiguration.StartScreen.Catalog -> {
                    navigationController.openCatalog(routerFragment)
                }
                else -> {
                }
            }
        }
    }

    /**
     * This returns null when there is no GdprViewer, or when the one found is not a BaseFragment.
     */
    fun findGdprViewer(): BaseFragment? {
        val firstFragmentIndex = indexOfGdprViewer()
        return if (firstFragmentIndex != -1) {
            dialogRouterFragment.fragmentList()[firstFragmentIndex] as? BaseFragment
        } else {
            null
        }
    }

    fun handleDeepLink(intent: Intent?) {
        // The intent's data URI is used first; without one, a "command" string extra is parsed as
        // the URI.
        var uri = intent?.data
        if (uri == null) {
            uri = intent?.extras?.getString("command")?.let { Uri.parse(it) }
        }
        uri?.apply {
            // An article_id query parameter starts loading that article and clears the intent. The
            // same URI is still passed to the deep-link handler below, so both can run.
            getQueryParameter("article_id")?.let { articleId ->
                disposables.add(loadArticle(articleId).subscribe())

                setIntent(null)
            }

            // The handler's result is observed on the main thread. Only a present item opens on
            // the routers and clears the intent, and errors are logged.
            val observer = deepLinking
                .handleDeepLink(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                result?.value
                    ?.let { deepLinkItem ->
                        navigationController
                            .openDeepLink(
                                routerFragment,
                                dialogRouterFragment,
                                deepLinkItem
                            )
                        setIntent(null)
                    }
            }, { error -> Timber.e(error) })
            disposables.add(observer)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The top fragment from currentTopFragment also receives the permission answer, so a
        // screen in either router that asked for permissions gets it.
        currentTopFragment()?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onBackPressed() {
        // While the consent screen is the dialog router's top fragment, the default back handling
        // runs directly and no router sees the press.
        if (isGdprViewerOnTop()) {
            super.onBackPressed()
        } else {
            // The dialog router gets the press first. An empty router counts as not handled, and
            // the press falls through to the main router.
            val result = if (dialogRouterFragment.fragmentCount() >= 1) {
                dialogRouterFragment.handleBack()
            } else {
                false
            }

            if (!result) {
                // Back goes to the main router only while its back stack holds more than one
                // entry. At one entry or fewer, the tab's screen takes it first (More's pages), else
                // the activity's default back handling runs, which usually finishes it.
                if (routerFragment.childFragmentManager.backStackEntryCount > 1) {
                    routerFragment.handleBack()
                } else if (routerFragment.topBaseFragment?.handleBack() != true) {
                    super.onBackPressed()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // The migration dialog is dismissed and rebuilt on every resume while one exists. The
        // field is cleared first, because showMigrationSignInDialog returns early while it is set.
        signInDialog?.let {
            it.dismiss()
            signInDialog = null
            showMigrationSignInDialog()
        }

        updateFlow?.let {
            val appUpdateManager = it.appUpdateManager
            // An update downloaded while the app was away is offered for installing.
            appUpdateManager.appUpdateInfo.addOnSuccessListener { info ->
                if (info.installStatus() == InstallStatus.DOWNLOADED) it.showDownloadedSnackbar()
            }
        }
    }

    /**
     * Both routers' fragments receive the new configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        dispatchConfigurationChanged(routerFragment, newConfig)
        dispatchConfigurationChanged(dialogRouterFragment, newConfig)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // A data URI that carries a "token" query parameter is treated as a successful login
        // return and handled like a finished login activity.
        if (intent?.data?.queryParameterNames?.contains("token") == true) {
            onActivityResult(loginRequestCode, Activity.RESULT_OK, intent)
        }
        // The login result is handled first, then any deep-link item in the extras, then a URI
        // deep link, all from the same intent.
        openDeepLinkFromExtras(intent)
        handleDeepLink(intent)
    }

    override fun onDestroy() {
        // Disposing before super.onDestroy stops pending loads and event subscriptions, including
        // article pushes, before the activity is torn down.
        disposables.dispose()

        // The update listener is unregistered so the update manager no longer calls into this
        // destroyed activity.
        updateFlow?.let { it.appUpdateManager.unregisterListener(it) }

        super.onDestroy()
    }

    companion object {
        const val DEFAULT_CODE = 0
    }
    /**
     * Each of these five distinct codes selects one branch of onActivityResult; results with any
     * other request code reach only the top fragment.
     */
    val signUpRequestCode: Int = 4001
    val onboardingRequestCode = 4002
    val loginRequestCode = 4003
    val appUpdateRequestCode = 4004
    val refreshRequestCode = 4005

    /**
     * The splash's onboarding events open their screens; without a splash (the consent screen
     * first) the flow starts at once, otherwise when the splash is done (onSplashCompleted).
     */
    private fun startLaunchFlow() {
        // The splash's events are observed before the flow starts, so events it sends while
        // starting are not missed.
        val onboardingEvents = OnboardingEventHandler(this)
        viewModel.splash.events.observe(this) { onboardingEvents(it) }
        // When the splash is enabled, the flow waits for onSplashCompleted instead of starting
        // here.
        if (!requireAppConfiguration().splashConfig.enabled) viewModel.continueFlow()
    }

    /** A fragment opened for one of this activity's request codes finished. */
    override fun onRouterActivityResult(requestCode: Int, resultCode: Int, data: Intent?) =
        dispatchActivityResult(requestCode, resultCode, data)

    /**
     * The sign-in screen finished for one of this activity's request codes: as with an activity's
     * result, it is handed on once that screen has closed (the flow's next screen must not be closed with it).
     */
    override fun deliverResult(requestCode: Int, resultCode: Int, data: Intent?) {
        window.decorView.post { dispatchActivityResult(requestCode, resultCode, data) }
    }

    /** The splash's consent dialog was accepted, or its "try for free" taken: the flow goes on. */
    override fun onTryForFree() {
        // Consent that is not yet recorded goes through the same path as GdprViewer's acceptance.
        // When it is already recorded, the splash is only marked as passed.
        if (!viewModel.userSettings.preferences.getBoolean(MainViewModel.GDPR_ACCEPTED, false)) {
            onGdprAccepted()
        } else {
            viewModel.splash.markSplashPassed()
        }
    }

    /** The splash's consent dialog was cancelled: without the consent the app is left. */
    override fun onBack() {
        finish()
    }

    /**
     * Child results are never consumed here.
     */
    override fun onChildResult(fragment: BaseFragment2, requestCode: Int, data: Intent?): Boolean = false

    override fun onDismiss2() {}

    /** The hotspot button was tapped: the hotspot the reader is in, by its name and message. */
    override fun showPopup() {
        // The status is read at the moment of the tap, and the dialog has only a title and a
        // message, with no buttons set.
        val hotspot = AppContainer.peekInstance().mirovikController.currentStatus
        AlertDialog.Builder(this).setTitle(hotspot.name).setMessage(hotspot.message).show()
    }
}
