package app.home

import android.content.Context
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import ads.AdsRepository
import app.account.ContextResources
import app.ads.AdViewFactory
import app.di4.AppContainer
import app.hub.HubViewModel
import app.presenter.CatalogViewModel
import app.navigation.MainActivity
import app.permissions.NotificationPermissionChecker
import app.viewer.BaseFragment
import com.evsanor.pressreader.android.view.LoadingStatusView
import config.AppConfiguration
import io.reactivex.rxjava3.disposables.CompositeDisposable
import notifications.NotificationPermission

/**
 * The base of the home screens: the hub view model, the loading and onboarding views, the title
 * sizes the app bar scales between, and the routers and ads the home screens open and show.
 */
abstract class RssHomeBaseFragment : BaseFragment() {

    val disposables = CompositeDisposable()
    var loadingStatusView: LoadingStatusView? = null
    var onboardingContainer: View? = null
    var smallTitleFontSize = 0f
    var largeTitleFontSize = 0f
    var isTablet = false

    var appConfiguration: AppConfiguration = AppContainer.peekInstance().appConfiguration
    var adsRepository: AdsRepository = AppContainer.peekInstance().adsRepository
    lateinit var adViewFactory: AdViewFactory

    val hubViewModel: HubViewModel by lazy {
        ViewModelProvider(this, viewModelFactory {
            initializer {
                val context = requireContext().applicationContext
                HubViewModel(
                    ContextResources(context),
                    NotificationPermissionChecker(
                        AppContainer.peekInstance().userSettings,
                        NotificationPermission(context),
                        appConfiguration
                    )
                )
            }
        })[HubViewModel::class.java]
    }

    /** The reader's collections, which the multiple-feed home shows as tabs. */
    val catalogViewModel: CatalogViewModel by lazy {
        ViewModelProvider(this, viewModelFactory {
            initializer { CatalogViewModel(ContextResources(requireContext().applicationContext)) }
        })[CatalogViewModel::class.java]
    }

    val viewModel: HubViewModel
        get() = hubViewModel

    /** Screens opened from another screen (a collection) show a back arrow and a title. */
    fun isChildScreen(): Boolean = arguments?.getBoolean(KEY_CHILD_SCREEN, false) ?: false

    val isCollection: Boolean
        get() = isChildScreen()

    fun getMainActivity(): MainActivity? = activity as? MainActivity

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (!::adViewFactory.isInitialized) {
            adViewFactory = AppContainer.peekInstance().cacheManager.get()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
        observeViewModels()
    }

    open fun observeViewModel() {}

    open fun observeViewModels() {}

    fun showLoading(show: Boolean) {
        if (show) loadingStatusView?.showMessage() else loadingStatusView?.hide()
    }

    fun showEmptyState(empty: Boolean) {
        onboardingContainer?.visibility = if (empty) View.VISIBLE else View.GONE
    }

    fun setSearchVisible(visible: Boolean) {
        view?.findViewById<View>(com.evsanor.zubeteandroid.R.id.icon_search)?.visibility =
            if (visible) View.VISIBLE else View.GONE
    }

    /** Reloads the hub; a forced refresh drops the loaded state first. */
    fun refresh(force: Boolean) {
        if (force) hubViewModel.resetState()
        hubViewModel.refresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.clear()
    }

    companion object {
        const val KEY_CHILD_SCREEN = "is_child_screen"
    }

    /** The home's view model, as the collections screens name it. */
    val homeViewModel: HubViewModel
        get() = hubViewModel
}
