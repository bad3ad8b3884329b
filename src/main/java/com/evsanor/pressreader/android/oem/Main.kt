package com.evsanor.pressreader.android.oem

import account.SessionManager
import actions.SignInAction
import analytics.Tracker
import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.ViewModelProvider
import app.AppServices
import articlesapi.ArticleResponseMapper
import authorization.AuthorizationDialog
import base.BaseActivity
import bus.EventBus
import callbacks.CancelAction
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.net.UrlBuilder
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem
import com.evsanor.pressreader.android.deeplinking.DeepLinking
import com.evsanor.zubeteandroid.R
import common.AppUpdateFlow
import common.AppUpdateInfoHandler
import common.AppUpdateSuccessListener
import common.Optional
import common.SignInClickListener
import config.AppConfiguration
import config.RemoteConfig
import config.UserPreferences
import featured.DaggerOemComponent
import featured.OemInjector
import app.cache.resources.ResourceUrlDownloader
import events.ApplicationEvent
import events.ApplicationEventMapper
import events.ServiceChangedEvent
import events.ServiceChangedEventMapper
import app.viewer.ArticleDetailsFragment
import fragments.BaseFragment
import fragments.SignUpAction
import launch.GdprAcceptedTask
import launch.LoginCompletedTask
import launch.NavigationEventHandler
import launch.ResourceDownloadAction
import launch.SignInState
import launch.SignInStateObserver
import launch.SplashTransition
import links.LinkResolver
import issue.layout.Article
import app.navigation.NavigationBarController
import navigation.NavigationController
import navigation.RouterHost
import notifications.PushNotificationSettings
import push.PushSubscriptionDialogFragment
import reactive.RxUtils
import reading.ReadingHistory
import signin.SignInFragment
import splash.GdprViewer
import splash.LayoutSplashFragment
import splash.OemSplashFragment
import splash.WelcomeFragment
import user.UserSession

class Main : BaseActivity(), RouterHost, GdprViewer.Listener, PushSubscriptionDialogFragment.Listener, WelcomeFragment.Listener {

    lateinit var viewModelProvider: ViewModelProvider.Factory
    lateinit var sessionManager: SessionManager
    lateinit var preferences: UserPreferences
    lateinit var appConfiguration: AppConfiguration
    lateinit var resourceUrlDownloader: ResourceUrlDownloader
    lateinit var deepLinking: DeepLinking
    lateinit var tracker: Tracker
    lateinit var serviceManager: ServiceManager
    lateinit var remoteConfig: RemoteConfig
    lateinit var userSession: UserSession

    lateinit var navigationBar: ViewGroup

    lateinit var navigationBarContainer: ViewGroup
    lateinit var routerFragment: RouterFragment
    lateinit var dialogRouterFragment: RouterFragment
    lateinit var viewModel: MainViewModel
    val disposables = hq.a_2()
    var updateFlow: AppUpdateFlow? = null
    var internetDialog: AlertDialog? = null
    var signInDialog: AlertDialog? = null
    var authorizationDialog: AuthorizationDialog? = null
    lateinit var navigationController: NavigationController
    lateinit var oemParams: AppConfiguration.OemParams

    val navigationBarController by lazy { NavigationBarController() }
    fun requireServiceManager(): ServiceManager = serviceManager
    fun requireAppConfiguration(): AppConfiguration = appConfiguration
    /**
     * True only when the first GdprViewer in the dialog router is also its top fragment. With
     * fragments [Splash, GdprViewer] the index is 1, equal to count-1, so it returns true. An
     * empty router, or no GdprViewer (index -1), gives false.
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
        (OemInjector.INSTANCE.component() as DaggerOemComponent?)?.apply {
            viewModelProvider = viewModelFactoryProvider.get()
            sessionManager = sessionManagerProvider.get()
            preferences = coreComponent.preferences()
            appConfiguration = coreComponent.appConfiguration()
            resourceUrlDownloader = coreComponent.resourceUrlDownloader()
            deepLinking = DeepLinking(
                coreComponent.appConfiguration(),
                coreComponent.userSession(),
                coreComponent.dataManager(),
                LinkResolver()
            )
            tracker = coreComponent.tracker()
            serviceManager = coreComponent.serviceManager()
            remoteConfig = coreComponent.remoteConfig()
            userSession = coreComponent.userSession()
        }
        super.onCreate(savedInstanceState)
        initActivity()
        setContentView(R.layout.oem_main)

        navigationController = AppServices.getInstance().navigationController
        oemParams = requireAppConfiguration().oemParams

        navigationBar = findViewById(R.id.navigation_bar)
        navigationBarContainer = findViewById(R.id.navigation_bar_container)
        dialogRouterFragment = findViewById<FragmentContainerView>(R.id.dialog_fragment_container)
            .getFragment()
        routerFragment = findViewById<FragmentContainerView>(R.id.fragment_container_view)
            .getFragment()

        // A non-empty dialog router means its fragments were restored, so the splash is pushed
        // only on a fresh start. Pushing it again would stack a second splash over the restored
        // ones.
        if (!dialogRouterFragment.hasFragments()) {
            // getIdentifier returns 0 when no layout with this name exists. That 0 picks
            // GdprViewer over LayoutSplashFragment below.
            val splashResId =
                resources.getIdentifier("fragment_splash_arkansas", "layout", packageName)

            val bundle = Bundle()
            bundle.putInt("layoutId", splashResId)

            // A configured splash screen takes precedence. Otherwise a named splash layout shows
            // LayoutSplashFragment, and without one the flow goes straight to the GdprViewer.
            val splash: BaseFragment = if (requireAppConfiguration().splashScreen.enabled) {
                OemSplashFragment().apply {
                    this.listener = this@Main
                }
            } else {
                if (splashResId == 0) {
                    GdprViewer().apply {
                        this.listener = this@Main
                    }
                } else {
                    LayoutSplashFragment()
                }
            }
            dialogRouterFragment.clear()
            dialogRouterFragment.pushFragment(
                splash,
                transition = SplashTransition.DEFAULT
            )
        }

        navigationBarController.attach(
            routerFragment,
            this,
            navigationBar
        )

        disposables.b(
            oq.s_2(
                oq.e_2(EventBus.INSTANCE.listen(ApplicationEvent::class.java)).i(br.a_2.c),
                ApplicationEventMapper.INSTANCE
            )
                .i(gq.a_2.a())
                .j { }
        )

        disposables.b(
            oq.s_2(
                oq.e_2(EventBus.INSTANCE.listen(ServiceChangedEvent::class.java)).i(br.a_2.c),
                ServiceChangedEventMapper.INSTANCE
            )
                .i(gq.a_2.a())
                .j { item ->
                    val service = item as Service
                    // After a service change, both routers are reset so that no screen from the
                    // previous service stays on the stack.
                    routerFragment.reset()
                    dialogRouterFragment.reset()
                    // An unauthorized service prompts sign-in. showMigrationSignInDialog ignores
                    // repeat calls while its dialog is still held.
                    if (!service.isAuthorized()) showMigrationSignInDialog()
                }
        )

        disposables.b(
            nq.n_2(resourceUrlDownloader.download(true))
                .t(ResourceDownloadAction.INSTANCE) { error -> error.printStackTrace() }
        )

        updateFlow = AppUpdateFlow(this)

        resourceUrlDownloader.refresh()

        showAuthorizationDialog()

        // Restored dialog fragments don't keep their listener fields, so they are pointed back at
        // this activity here. Without this, their callbacks would reach nothing after recreation.
        for (fragment in dialogRouterFragment.fragmentList()) {
            when (fragment) {
                is GdprViewer -> fragment.listener = this
                is PushSubscriptionDialogFragment -> fragment.listener = this
                is WelcomeFragment -> fragment.listener = this
            }
        }

        viewModel = ViewModelProvider(
            this.viewModelStore,
            viewModelProvider
        )[MainViewModel::class.java]

        viewModel.signInState.observe(this, SignInStateObserver(this, 0))

        val navigationEventHandler = NavigationEventHandler(this)
        viewModel.navigationEvent.observe(this, navigationEventHandler)
        dialogRouterFragment.onHostCreated()
    }

    override fun finishHost() {
        finish()
    }

    override fun dialogRouter(): RouterFragment? =
        if (::dialogRouterFragment.isInitialized) dialogRouterFragment else null

    override fun mainRouter(): RouterFragment? =
        if (::routerFragment.isInitialized) routerFragment else null

    override fun onContinue() {
        viewModel.continueFlow()
    }

    override fun onSplashCompleted() {
        if (viewModel.appConfiguration.oemParams.loginRequired && !viewModel.isAuthorized()) {
            viewModel.navigationEvent.k(
                MainNavigationEvent.OpenAuthorization(!viewModel.appConfiguration.oemParams.loginRequired)
            )
        } else if (viewModel.userSettings.hasAccount() && viewModel.userSettings.preferences.getBoolean("need_show_onboarding", false)) {
            viewModel.openDestination("DESTINATION_SCREEN_HOME")
        } else {
            viewModel.continueFlow()
        }
    }

    override fun onGdprAccepted() {
        viewModel.userSettings.preferences.edit()
            .putBoolean("GdprAccepted", true)
            .apply()

        if (viewModel.canProceed()) {
            viewModel.navigationEvent.k(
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
            is SignInFragment -> {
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
        viewModel.navigationEvent.k(
            MainNavigationEvent.OpenNextScreen()
        )
    }

    override fun onDismissed() {
        viewModel.navigationEvent.k(
            MainNavigationEvent.CloseScreen()
        )
    }

    override fun dispatchActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        onActivityResult(requestCode, resultCode, data)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        updateFlow?.let {
            // Any result other than RESULT_OK for the update request code is only logged here. The
            // request code switch below still handles it.
            if (requestCode == it.requestCode && resultCode != Activity.RESULT_OK) {
                rw.a_2.a.c("Application update flow failed with result code: $resultCode")
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
        // The result is also passed to the top fragment, so fragments that started the request
        // receive it through the activity.
        currentTopFragment()?.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            appUpdateRequestCode -> {
                when (resultCode) {
                    Activity.RESULT_OK -> viewModel.continueAfterUpdate()

                    Activity.RESULT_CANCELED -> {
                    }

                    // Result code 2 resumes the flow the same way RESULT_OK does.
                    2 -> viewModel.continueAfterUpdate()
                }
            }
            loginRequestCode -> {
                when (resultCode) {
                    Activity.RESULT_CANCELED -> { }

                    else -> {
                        if (viewModel.userSettings.hasAccount()) {
                            // When a login finishes with an account, the sign-in state moves to
                            // Loading or Closed before LoginCompletedTask runs. A state that is
                            // already Closed is left as it is.
                            val oldState = if (viewModel.needsLoading()) SignInState.Loading else SignInState.Closed
                            if (viewModel.signInState.value != SignInState.Closed) {
                                viewModel.signInState.k(oldState)
                            }
                            viewModel.execute(
                                LoginCompletedTask(viewModel)
                            )
                        } else {
                            // A login result without a stored account still resumes the flow, so
                            // the user is not stuck on the login step.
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

    fun currentTopFragment(): Fragment? {
        return when {
            // The dialog router takes priority: whenever it holds any fragment, that fragment is
            // treated as the top. The main router is used only when the dialog router is empty.
            dialogRouterFragment.fragmentCount() >= 1 -> dialogRouterFragment.getTopFragment()
            routerFragment.fragmentCount() > 0 -> routerFragment.getTopBaseFragment()
            else -> null
        }
    }

    fun indexOfGdprViewer() = dialogRouterFragment.fragmentList().indexOfFirst { fragment ->
        fragment is GdprViewer
    }

    fun handleSignUpResult(requestCode: Int, data: Intent?) {
        val code = data?.getStringExtra("DESTINATION_SCREEN_KEY")
        // Its parameter is named requestCode, but callers pass a result code. A value of 2 marks
        // the user as subscribed, and any other value unsubscribes.
        val isSubscribed = requestCode == 2

        viewModel.apply {
            PushNotificationSettings.getInstance().setSubscribed(isSubscribed)
            // A sign-up destination resumes the flow and then asks for authorization. The argument
            // is true only when login is not required.
            if (code == "DESTINATION_SCREEN_SIGN_UP") {
                continueFlow()
                navigationEvent.k(
                    MainNavigationEvent.OpenAuthorization(!appConfiguration.oemParams.loginRequired)
                )
            } else {
                continueFlow()
            }
        }
    }

    fun handleOnboardingResult(requestCode: Int) {
        // Only result code 0 turns on push subscription. Other codes leave the current setting
        // unchanged and still continue the flow.
        val isSubscribed = requestCode == 0
        viewModel.apply {
            if (isSubscribed) {
                PushNotificationSettings.getInstance().setSubscribed(true)
            }
            continueFlow()
        }
    }

    fun showAuthorizationDialog() {
        // The dialog is built once and reused, so repeated calls show the same instance rather
        // than stacking new ones.
        if (authorizationDialog == null) {
            authorizationDialog = object : AuthorizationDialog(this, true) {
                override fun onClosed() {
                    // Closing the authorization dialog finishes the activity, so the app can't be
                    // used without going through it.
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
                setPositiveButton(R.string.btn_retry) { dialog, _ ->
                    internetDialog?.dismiss()
                    // The dialog is cleared before retrying so that a later call can create a new
                    // one.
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
        // it, and it is only recreated because this field stays non-null.
        if (signInDialog != null) {
            return
        }

        signInDialog = AlertDialog.Builder(this)
            .apply {
                setMessage(getString(R.string.migration_sign_in, requireAppConfiguration().appName))
                setPositiveButton(R.string.sing_in, SignInClickListener(this@Main, 2))
                setNegativeButton(R.string.btn_cancel) { dialog, which ->
                    finish()
                }
            }.show()
    }

    fun loadArticle(articleId: String): fq.b_2 {
        val service = requireServiceManager().currentService()
        val responseParams = hashMapOf(
            Pair("socialProfileId", oemParams.socialProfileId)
        )

        val urlBuilder = UrlBuilder(service, "articles/GetItems")
        urlBuilder.addParam("articles", articleId)
        urlBuilder.addParam("pages", "")
        urlBuilder.addParam("options", "1")
        urlBuilder.addParam("comment", "LatestByAll")
        urlBuilder.addParam("viewType", "bookmarks")
        // Each entry in responseParams becomes one more query parameter after the fixed ones.
        for (key in responseParams.keys) {
            urlBuilder.addParam(key, responseParams[key])
        }

        // Loading runs on the br.a_2.b scheduler and results come back on gq.a_2.a(), because
        // pushing a fragment touches the UI.
        val articles = sq.s_2(urlBuilder.loadArticles().t(br.a_2.b), ArticleResponseMapper.INSTANCE)
            .t(gq.a_2.a())
        val openedArticles = sq.k_2(articles) { item ->
            val article = item as Article
            // Every opened article is recorded in the reading history before its details screen is
            // pushed.
            ReadingHistory(this).add(article)
            dialogRouterFragment.pushFragment(
                ArticleDetailsFragment().apply {
                    this.article = article
                },
                transition = ArticleTransition.DEFAULT
            )
        }
        // Load errors are printed and not passed on, so a failed deep-linked article opens nothing
        // and doesn't crash.
        val loggedArticles = sq.i_2(openedArticles) { error -> error.printStackTrace() }
        return nq.n_2(nq.k_2(loggedArticles))
    }

    fun openDeepLinkFromExtras(intent: Intent?) {
        intent?.extras?.apply {
            (getParcelable("openDeeplink") as DeepLinkItem?)?.let { deepLinkItem ->
                navigationController.openDeepLink(
                    routerFragment,
                    dialogRouterFragment,
                    deepLinkItem)
            }
        }
    }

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

    fun openStartScreen() {
        if (!routerFragment.hasFragments()) {
            when (requireAppConfiguration().oemParams.startScreen) {
                AppConfiguration.StartScreen.Home -> {
                    navigationController.openSection(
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

    fun findGdprViewer(): BaseFragment? {
        val firstFragmentIndex = indexOfGdprViewer()
        return if (firstFragmentIndex != -1) {
            dialogRouterFragment.fragmentList()[firstFragmentIndex] as? BaseFragment
        } else {
            null
        }
    }

    fun handleDeepLink(intent: Intent?) {
        var uri = intent?.data
        if (uri == null) {
            // When the intent has no data URI, a "command" string extra is parsed as the deep-link
            // URI instead.
            uri = intent?.extras?.getString("command")?.let { Uri.parse(it) }
        }
        uri?.apply {
            getQueryParameter("article_id")?.let { articleId ->
                disposables.b(RxUtils.subscribe(loadArticle(articleId)))

                // The intent is cleared after it has been handled, so a later pass doesn't open
                // the same article again.
                setIntent(null)
            }

            // The observer is added to disposables so that onDestroy cancels a resolve that is
            // still pending.
            val observer = mq.g_2({ result: Optional<DeepLinkItem>? ->
                result?.value
                    ?.let { deepLinkItem ->
                        navigationController
                            .openDeepLink(
                                routerFragment,
                                dialogRouterFragment,
                                deepLinkItem
                            )
                        // The intent is cleared only when a deep-link item was resolved. An empty
                        // Optional leaves the intent in place.
                        setIntent(null)
                    }
            }, kq.a_2.e)
            deepLinking
                .resolve(this)
                .t(gq.a_2.a())
                .b(observer)
            disposables.b(observer)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        currentTopFragment()?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onBackPressed() {
        // When the GdprViewer is the top dialog fragment, back skips both routers and goes
        // straight to the activity's default handling.
        if (isGdprViewerOnTop()) {
            super.onBackPressed()
        } else {
            val result = if (dialogRouterFragment.fragmentCount() >= 1) {
                dialogRouterFragment.handleBack()
            } else {
                false
            }

            if (!result) {
                // Back goes to the main router only while its back stack holds more than one
                // entry. At one entry or fewer, the activity's default back handling runs instead,
                // which usually finishes it.
                if (routerFragment.childFragmentManager.H() > 1) {
                    routerFragment.handleBack()
                } else {
                    super.onBackPressed()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // A pending sign-in dialog is rebuilt on resume so that it shows against the resumed
        // window.
        signInDialog?.let {
            it.dismiss()
            showMigrationSignInDialog()
        }

        updateFlow?.let {
            val appUpdateManager = it.appUpdateManager
            appUpdateManager.c()
                .f(AppUpdateSuccessListener(AppUpdateInfoHandler(it)))
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        dispatchConfigurationChanged(routerFragment, newConfig)
        dispatchConfigurationChanged(dialogRouterFragment, newConfig)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // A data URI that carries a "token" query parameter is treated as a successful login
        // return and handed to the authorization manager.
        if (intent?.data?.queryParameterNames?.contains("token") == true) {
            AppServices.getInstance().authorizationManager()
                .handleActivityResult(
                    loginRequestCode,
                    Activity.RESULT_OK,
                    intent
                )
        }
        openDeepLinkFromExtras(intent)
        handleDeepLink(intent)
    }

    override fun onDestroy() {
        // All subscriptions are disposed of first, so no callback can reach the views or routers
        // once the activity is torn down.
        disposables.d()

        // The update manager gets the update flow before teardown finishes.
        updateFlow?.let { it.appUpdateManager.a(it) }

        super.onDestroy()
    }

    companion object {
        const val DEFAULT_CODE = 0
    }
    /**
     * These request codes sit in the range 4001–4005 and must stay distinct from one another,
     * because onActivityResult tells results apart by these values alone.
     */
    val signUpRequestCode: Int = 4001
    val onboardingRequestCode = 4002
    val loginRequestCode = 4003
    val appUpdateRequestCode = 4004
    val refreshRequestCode = 4005

}
