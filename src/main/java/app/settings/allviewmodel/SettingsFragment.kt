/*
 * Builds a settings screen whose mode, read from the fragment arguments, decides which sections
 * (general, reading, hotspot, information, publisher, debug) are set up. onAttach pulls
 * dependencies from SettingsComponentHolder before any view exists, so setupViews and the section
 * builders can read the view model and helpers. Each section reads availability flags from the
 * view model and its repositories, hides items that do not apply, seeds checkboxes with stored
 * values and writes changes straight back. Choice dialogs are plain AlertDialogs whose clicks are
 * handed to listener objects that receive this fragment. Two coroutines tied to the view lifecycle
 * observe settings and hotspot state changes, and a permission callback handles the fine-location
 * result.
 */
package app.settings.allviewmodel

import about.AboutDialogHelper
import adapters.StorageAdapter
import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.auth2.CancelAuthorizationListener
import app.viewer.BaseBindingFragment
import accounts.CleanupDialogListener
import app.settings.allviewmodel.SelectionClickListener
import app.dialog.DialogClickListener
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import com.evsanor.zubeteandroid.R
import databinding.FragmentSettingsAllBinding
import device.DeviceUtils
import app.di4.AppContainer
import app.ext.gone
import app.settings3.SettingsFragment as SettingsHostFragment
import app.mirovik.HotspotManager
import injection.SettingsComponent
import injection.SettingsComponentHolder
import kotlinx.coroutines.launch
import logging.Logger
import notifications.NotificationPermission
import notifications.PermissionUtils
import share.EmailIntentBuilder
import storage.SettingsStore
import storage.StorageHelper
import app.storage2.openAppSettings
import java.io.Serializable

class SettingsFragment : BaseBindingFragment<FragmentSettingsAllBinding>() {

    /**
     * The companion is named SettingsFragmentFactory, and its factory field exposes that same
     * companion object to Java callers as a static field.
     */
    companion object SettingsFragmentFactory {
        @JvmField val factory = this

        /**
         * Stores the mode under "settings_mode", the key settingsMode reads; an enum is
         * Serializable, so it fits in the Bundle as is.
         */
        fun create(mode: SettingsMode): SettingsFragment {
            return SettingsFragment().apply {
                arguments = bundleOf("settings_mode" to mode)
            }
        }
    }

    /**
     * Assigned in onAttach; viewModel reads it lazily, so any access to viewModel before attach
     * throws UninitializedPropertyAccessException.
     */
    lateinit var viewModelProvider: ViewModelProvider.Factory

    lateinit var settingsStorageHelper: StorageHelper

    /**
     * Created on first use only, and requireContext makes that first use valid only while the
     * fragment is attached.
     */
    val debugCommandHelper by lazy {
        DebugCommandHelper(requireContext(), DebugCommandHelper.Settings(AppContainer.peekInstance().userPreferences), DebugCommandHelper.Router(this))
    }
    lateinit var settingsStore: SettingsStore

    /**
     * The viewModels delegate creates the view model on first access, using the factory that
     * onAttach stored in viewModelProvider.
     */
    val viewModel: SettingsAllViewModel by viewModels { viewModelProvider }

    /**
     * Read once on first access; with no arguments or no "settings_mode" entry it falls back to
     * SettingsMode.All.
     */
    private val settingsMode: Serializable by lazy {
        arguments?.getSerializable("settings_mode") ?: SettingsMode.All
    }

    lateinit var appConfig: HotspotManager
    lateinit var permissionHelper: NotificationPermission

    /**
     * Both observers run in the view lifecycle scope, so they are cancelled when the view is
     * destroyed and restarted with the next view; each gets this fragment as its listener.
     */
    override fun setupViews(binding: FragmentSettingsAllBinding) {
        val settingsOwner = viewLifecycleOwner
        settingsOwner.lifecycleScope.launch {
            observeSettingsChanges(owner = settingsOwner,
                changeState = viewModel.settingsChangeState,
                dialogListener = this@SettingsFragment)
        }
        val mirovikOwner = viewLifecycleOwner
        mirovikOwner.lifecycleScope.launch {
            observeMirovikChanges(mirovikOwner, viewModel.mirovikChangeState, this@SettingsFragment)
        }

        with(binding) {
            // In All mode every section is built with its title; a single-section mode builds only
            // that section and hides its title, and for most modes also its divider, since the
            // section then stands alone. Each branch reports a name through trackEvent.
            when (settingsMode) {
                SettingsMode.All -> {
                    setupGeneralSection()
                    setupReadingSection()
                    setupHotSpotSection()
                    setupInformationSection()
                    setupPublisherSection()
                    setupDebugSection()
                    viewModel.trackEvent("")
                }
                SettingsMode.Debug -> {
                    debug.tvTitle.gone()
                    setupDebugSection()
                    viewModel.trackEvent("Debug")
                }
                SettingsMode.General -> {
                    general.tvTitle.gone()
                    setupGeneralSection()
                    viewModel.trackEvent("General")
                }
                SettingsMode.Reading -> {
                    reading.tvTitle.gone()
                    reading.divider.gone()
                    setupReadingSection()
                    viewModel.trackEvent("Reading")
                }
                SettingsMode.Information -> {
                    info.tvTitle.gone()
                    info.divider.gone()
                    setupInformationSection()
                    viewModel.trackEvent("Information")
                }
                SettingsMode.ForPublisher -> {
                    publishers.tvTitle.gone()
                    publishers.divider.gone()
                    setupPublisherSection()
                    viewModel.trackEvent("ForPublisher")
                }
                SettingsMode.HotSpot -> {
                    hotspot.tvTitle.gone()
                    hotspot.divider.gone()
                    setupHotSpotSection()
                    viewModel.trackEvent("HotSpot")
                }
            }
        }
    }

    /**
     * Does nothing when the fragment has no activity; any exception thrown while building or
     * starting the mail intent is logged and not rethrown.
     */
    fun sendEmail(email: String) {
        activity?.let {
            try {
                val builder = EmailIntentBuilder(it)
                builder.intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
                // The message/rfc822 type limits the chooser to apps that handle e-mail messages.
                builder.intent.setType("message/rfc822")
                builder.start()
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }

    /**
     * Also called from the version item's debug toggle callback, so it must be safe to run again:
     * it re-reads isDebugEnabled and sets every listener afresh.
     */
    fun setupDebugSection() {
        with(binding.debug) {
            if (viewModel.settingsRepo.isDebugEnabled) {
                container.isVisible = true

                // The service item is enabled only while the debug toggle is on; the checkbox
                // listener below keeps the two in step.
                itemService.setSettingEnabled(viewModel.settingsRepo.isDebugToggleEnabled)
                itemService.setDescription(viewModel.debugRepo.description)
                itemService.setItemClickListener {
                    activity?.let {
                        val serviceDialog = AlertDialog.Builder(it, R.style.Theme_Pressreader_Info_Dialog_Alert)
                        // The dialog preselects selectedIndex(); ServiceOptionClickListener
                        // receives the same names array, so the index it gets matches a name.
                        val serviceNames = viewModel.debugRepo.serviceNames().toTypedArray()
                        serviceDialog.setTitle(R.string.service_name)
                        serviceDialog.setSingleChoiceItems(serviceNames,
                            viewModel.debugRepo.selectedIndex(),
                            ServiceOptionClickListener(serviceNames, this@SettingsFragment))
                        serviceDialog.setNegativeButton(R.string.btn_cancel) { dialog, _ -> dialog.dismiss() }
                        serviceDialog.create().show()
                    }
                }

                itemDebugEnabled.setChecked(viewModel.settingsRepo.isDebugToggleEnabled)
                itemDebugEnabled.setCheckBoxChangedListener {
                    viewModel.settingsRepo.isDebugToggleEnabled = it
                    itemService.setSettingEnabled(it)
                }

                itemReset.setItemClickListener {
                    viewModel.settingsRepo.resetDebugSettings()
                    // Confirms the reset with a short toast, since resetting changes nothing else
                    // on this screen.
                    Toast.makeText(activity, "Done", Toast.LENGTH_SHORT).show()
                }

                itemExport.setItemClickListener {
                    viewModel.settingsRepo.resetAllSettings()
                }

                itemClearLogs.setItemClickListener {
                    viewModel.settingsRepo.clearDebugLogs()
                }

                itemCommand.setItemClickListener {
                    activity?.let {
                        // The EditText is created here and passed to DebugCommandClickListener,
                        // which reads the typed command when OK is pressed.
                        val input = EditText(context)
                        val inputCommand = AlertDialog.Builder(it, R.style.Theme_Pressreader_Info_Dialog_Alert)
                        inputCommand.setTitle("Command")
                        inputCommand.setView(input)
                        inputCommand.setPositiveButton(
                            R.string.btn_ok,
                            DebugCommandClickListener(input, this@SettingsFragment))
                        inputCommand.create().show()
                    }
                }
            } else {
                container.isVisible = false
            }
        }
    }

    /**
     * The section is shown only when settingsRepo.hasHotspot is true; otherwise the whole
     * container is hidden and no listeners are set.
     */
    fun setupHotSpotSection() {
        with(binding.hotspot) {
            if (viewModel.settingsRepo.hasHotspot) {
                container.isVisible = true

                itemHotspot.setChecked(viewModel.mirovikRepo.isMirovikEnabled)
                // The toggle goes through the view model rather than writing the repository
                // directly.
                itemHotspot.setCheckBoxChangedListener { viewModel.setMirovikEnabled(it) }

                // Asks the repository to reload hotspot state; the result comes back through
                // mirovikChangeState, which setupViews observes.
                viewModel.mirovikRepo.refresh()

                // The location item is always hidden here, although onRequestPermissionsResult
                // still updates it.
                itemLocation.isVisible = false

                val sponsorsEmail = getString(R.string.hotspot_email)
                val sponsorsLinkText = String.format("<a href=\"mailto:%s\">", sponsorsEmail) +
                        sponsorsEmail + "</a>"
                val sponsorsText = "${getString(R.string.for_hotspot_sponsors_body)} $sponsorsLinkText"
                itemSponsors.setDescription(HtmlCompat.fromHtml(sponsorsText, HtmlCompat.FROM_HTML_MODE_LEGACY))

                // Tapping the item starts the mail intent with the same address shown in the link.
                itemSponsors.setItemClickListener {
                    sendEmail(sponsorsEmail)
                }
            } else {
                container.isVisible = false
            }
        }
    }

    fun setupInformationSection() {
        with(binding.info) {
            if (viewModel.settingsRepo.hasInfo) {
                container.isVisible = true

                itemAbout.setItemClickListener {
                    activity?.let { AboutDialogHelper.showAboutDialog(it, null) }
                }

                val appName = getString(R.string.app_name)
                val version = viewModel.settingsRepo.versionName
                // The caption string receives the app name and the version name as its two format
                // arguments.
                itemVersion.setDescription(getString(R.string.pref_version_caption, appName, version))
                // Repeated quick taps on the version item enable debug mode
                itemVersion.setItemClickListener {
                    // The callback re-runs setupDebugSection so the debug container appears or
                    // hides without reopening the screen.
                    viewModel.processDebugToggle { setupDebugSection() }
                }

                itemOss.setItemClickListener {
                    // The title has to be set before the licenses activity starts, because it is
                    // read when that activity opens.
                    OssLicensesMenuActivity.setActivityTitle(getString(R.string.pref_license))
                    startActivity(Intent(requireContext(), OssLicensesMenuActivity::class.java))
                }

                itemTerms.setItemClickListener {
                    // If the fragment is detached when clicked, context is null and nothing is
                    // launched.
                    context?.let {
                        val navigator = AppContainer.get().navigator()
                        navigator.launchExternalWebViewer(it, getString(R.string.terms_of_use_url))
                    }
                }

                itemPrivacy.setItemClickListener {
                    val navigator = AppContainer.get().navigator()
                    // Unlike the terms item, this uses requireActivity, so it expects the fragment
                    // to be attached when clicked.
                    navigator.launchExternalWebViewer(requireActivity(), requireActivity().getString(R.string.privacy_policy_url))
                }
            } else {
                container.isVisible = false
            }
        }
    }

    fun setupPublisherSection() {
        with(binding.publishers) {
            if (viewModel.settingsRepo.hasPublisher) {
                container.isVisible = true

                val publishersEmail = getString(R.string.publishing_email)
                // Same mailto anchor as the hotspot section; here it is passed as the second
                // format argument of the publishers body, after the app name.
                val publishersText = String.format("<a href=\"mailto:%s\">", publishersEmail) +
                        publishersEmail + "</a>"
                val body = getString(R.string.for_publishers_body, getString(R.string.app_name), publishersText)
                itemContact.setDescription(HtmlCompat.fromHtml(body, HtmlCompat.FROM_HTML_MODE_LEGACY))
                itemContact.setItemClickListener {
                    sendEmail(publishersEmail)
                }
            } else {
                container.isVisible = false
            }
        }
    }

    /**
     * The container is always shown; each item follows one pattern: when its has-flag is true the
     * checkbox is seeded from the repository and every change is written straight back, otherwise
     * the item is hidden.
     */
    fun setupReadingSection() {
        with(binding.reading) {
            container.isVisible = true

            if (viewModel.settingsRepo.hasSmartZoom) {
                itemSmartZoom.setChecked(viewModel.settingsRepo.isSmartZoom)
                itemSmartZoom.setCheckBoxChangedListener { viewModel.settingsRepo.isSmartZoom = it }
            } else {
                itemSmartZoom.isVisible = false
            }

            if (viewModel.settingsRepo.hasPelriDor) {
                itemPelriDor.setChecked(viewModel.settingsRepo.isPelriDor)
                itemPelriDor.setCheckBoxChangedListener { viewModel.settingsRepo.isPelriDor = it }
            } else {
                itemPelriDor.isVisible = false
            }

            if (viewModel.settingsRepo.hasTts) {
                itemTts.setChecked(viewModel.settingsRepo.isTts)
                itemTts.setCheckBoxChangedListener { viewModel.settingsRepo.isTts = it }
            } else {
                itemTts.isVisible = false
            }

            if (viewModel.settingsRepo.hasFullScreen) {
                itemFullScreen.setChecked(viewModel.settingsRepo.isFullScreen)
                itemFullScreen.setCheckBoxChangedListener { viewModel.settingsRepo.isFullScreen = it }
            } else {
                itemFullScreen.isVisible = false
            }

            if (viewModel.settingsRepo.hasFullScreenHighlight) {
                itemFullScreenHighlight.setChecked(viewModel.settingsRepo.isFullScreenHighlight)
                itemFullScreenHighlight.setCheckBoxChangedListener { viewModel.settingsRepo.isFullScreenHighlight = it }
            } else {
                itemFullScreenHighlight.isVisible = false
            }

            if (viewModel.settingsRepo.hasSleep) {
                itemSleep.setDescription(viewModel.settingsRepo.sleepLabel)
                itemSleep.setItemClickListener {
                    activity?.let {
                        val sleepDialog = AlertDialog.Builder(it, R.style.Theme_Pressreader_Info_Dialog_Alert)
                        // The three SelectionClickListener dialogs each pass a different number, 1
                        // here, 2 for theme and 3 for start screen, so the listener can tell which
                        // list was clicked.
                        val options = viewModel.settingsRepo.sleepOptions().toTypedArray()
                        sleepDialog.setTitle(R.string.postpone_sleep)
                        sleepDialog.setSingleChoiceItems(options, viewModel.settingsRepo.sleepIndex(),
                            SelectionClickListener(this@SettingsFragment, 1))
                        sleepDialog.setNegativeButton(R.string.btn_cancel) { dialog, _ -> dialog.dismiss() }
                        sleepDialog.create().show()
                    }
                }
            } else {
                itemSleep.isVisible = false
            }

            if (viewModel.settingsRepo.hasTranslation) {
                // If targetBaseFragment is not a Reloadable, the safe cast yields null and the tap
                // does nothing.
                itemTranslation.setItemClickListener {
                    (targetBaseFragment as? Reloadable)?.reload()
                }
            } else {
                itemTranslation.isVisible = false
            }
        }
    }

    fun setupGeneralSection() {
        with(binding.general) {
            container.isVisible = true

            // The start screen item is shown only while autoDownloadEnabled is false.
            if (!viewModel.autoDownloadEnabled) {
                itemStartScreen.setDescription(getString(viewModel.getDefaultTabTitle()))
                itemStartScreen.setItemClickListener {
                    activity?.let {
                        val startScreenDialog = AlertDialog.Builder(it, R.style.Theme_Pressreader_Info_Dialog_Alert)
                        // Tab titles are resource ids, turned into strings in the same order, so
                        // startScreenIndex() points at the matching entry; this dialog has no
                        // cancel button.
                        val options = viewModel.tabTitles.map { id -> getString(id) }.toTypedArray()
                        startScreenDialog.setTitle(R.string.select_start_screen)
                        startScreenDialog.setSingleChoiceItems(options,
                            viewModel.settingsRepo.startScreenIndex(),
                            SelectionClickListener(this@SettingsFragment, 3))
                        startScreenDialog.create().show()
                    }
                }
            } else {
                itemStartScreen.isVisible = false
            }

            if (viewModel.showRecents) {
                itemTips.setItemClickListener {
                    activity?.let {
                        val tipsDialog = AlertDialog.Builder(it, R.style.Theme_Pressreader_Info_Dialog_Alert)
                        // The title is formatted with tipsMessage() only when autoDownloadEnabled
                        // is true; otherwise the plain tips string is used.
                        val tipsMessage = if (viewModel.autoDownloadEnabled) {
                            getString(R.string.pref_tips_formatted, viewModel.settingsRepo.tipsMessage())
                        } else {
                            getString(R.string.pref_tips)
                        }

                        tipsDialog.setTitle(tipsMessage)
                        tipsDialog.setMessage(R.string.dlg_show_tips)
                        // Yes hands the decision to CancelAuthorizationListener with this fragment
                        // and code 1; No only dismisses.
                        tipsDialog.setPositiveButton(R.string.btn_yes, CancelAuthorizationListener(this@SettingsFragment, 1))
                        tipsDialog.setNegativeButton(R.string.btn_no) { dialog, _ -> dialog.dismiss() }
                        tipsDialog.create().show()
                    }
                }
            } else {
                itemTips.isVisible = false
            }

            if (viewModel.retentionDays) {
                val cleanupIndex = viewModel.settingsRepo.cleanupIndex()
                // A cleanupIndex below 1 shows the "never" label; any other value is formatted
                // into the keep-back-issues text, e.g. 7 gives that text with 7.
                val cleanupLabel = if (cleanupIndex < 1) getString(R.string.cleanup_never) else getString(R.string.keep_back_issues, cleanupIndex)
                itemRemoveIssues.setDescription(cleanupLabel)
                itemRemoveIssues.setItemClickListener {
                    activity?.let { activity ->
                        val options = mutableListOf(getString(R.string.cleanup_never)).apply {
                            addAll(viewModel.retentionDaysOptions.map { index -> getString(R.string.keep_back_issues, index) })
                        }.toTypedArray()

                        val cleanupDialog = AlertDialog.Builder(activity, R.style.Theme_Pressreader_Info_Dialog_Alert)
                        cleanupDialog.setTitle(R.string.pref_cleanup)
                        cleanupDialog.setSingleChoiceItems(
                            options,
                            viewModel.retentionDaysOptions.indexOf(viewModel.settingsRepo.cleanupIndex()) + 1,
                            CleanupDialogListener(this@SettingsFragment, 2))
                        cleanupDialog.create().show()
                    }
                }
            } else {
                itemRemoveIssues.isVisible = false
            }

            if (viewModel.notificationsEnabled) {
                // Public so the description can be refreshed again after the storage location
                // changes.
                updateStoragePathDescription()
                itemStoragePath.setItemClickListener {
                    activity?.let {
                        // Every storage location is listed, in the order getStorageItems returns
                        // them.
                        val items = settingsStorageHelper.getStorageItems()
                        val adapter = StorageAdapter(it)
                        adapter.items = items
                        val dialog = AlertDialog.Builder(it, R.style.Theme_Pressreader_Info_Dialog_Alert)
                        dialog.setTitle(R.string.data_storage_path)
                        // MoveStorageClickListener gets the adapter so it can look up the storage
                        // item behind the clicked row.
                        dialog.setAdapter(adapter, MoveStorageClickListener(adapter, this@SettingsFragment))
                        dialog.setNegativeButton(R.string.btn_cancel) { dialogInterface, _ -> dialogInterface.dismiss() }
                        dialog.create().show()
                    }
                }
            } else {
                itemStoragePath.isVisible = false
            }

            // Favorites has no availability flag and is always shown.
            itemFavorites.setChecked(viewModel.showFavorites)
            itemFavorites.setCheckBoxChangedListener {
                viewModel.settingsRepo.setShowFavorites(it)
            }

            if (viewModel.showDownloadsTab) {
                itemDelivery.setChecked(viewModel.settingsRepo.isShowDownloads())
                itemDelivery.setCheckBoxChangedListener {
                    viewModel.settingsRepo.setShowDownloads(it)
                }
            } else {
                itemDelivery.isVisible = false
            }

            // Internal storage is offered only when the view model reports a non-tablet, while the
            // accordion below checks DeviceUtils.isTablet instead.
            if (!viewModel.isTablet) {
                itemInternalStorage.setChecked(viewModel.settingsRepo.isInternalStorage())
                itemInternalStorage.setCheckBoxChangedListener { viewModel.settingsRepo.setInternalStorage(it) }
            } else {
                itemInternalStorage.isVisible = false
            }

            // Looks for the fragment imported as SettingsHostFragment among the activity's
            // fragments; the accordion item is shown only on a tablet where that host is present.
            val settingsHost: Fragment? = activity?.supportFragmentManager?.fragments?.find { it is SettingsHostFragment }
            if (DeviceUtils.isTablet && settingsHost != null) {
                itemAccordion.setChecked(viewModel.settingsRepo.isAccordion())
                itemAccordion.setCheckBoxChangedListener { viewModel.settingsRepo.setAccordion(it) }
            } else {
                itemAccordion.isVisible = false
            }

            if (viewModel.settingsRepo.hasDataManagement) {
                itemDataManagement.setItemClickListener {
                    activity?.let {
                        val options = listOf(
                            R.string.pref_clear_data_cache,
                            R.string.pref_clear_data_cache_and_downloads,
                            R.string.pref_clear_data_full
                        ).map { getString(it) }.toTypedArray()
                        val dialog = AlertDialog.Builder(it, R.style.Theme_Pressreader_Info_Dialog_Alert)
                        dialog.setTitle(R.string.pref_application_data_management)
                        // The dialog cannot be closed by back or an outside tap, so the user must
                        // press Delete or Cancel.
                        dialog.setCancelable(false)
                        dialog.setSingleChoiceItems(
                            options,
                            -1,
                            null
                        )
                        dialog.setPositiveButton(R.string.btn_delete, DialogClickListener(this@SettingsFragment, 3))
                        dialog.setNegativeButton(R.string.btn_cancel) { dialogInterface, _ -> dialogInterface.dismiss() }
                        dialog.create().show()
                    }
                }
            } else {
                itemDataManagement.isVisible = false
            }

            // POST_NOTIFICATIONS is a runtime permission only from Android 13 (TIRAMISU), so older
            // versions hide the item entirely.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                val hasPermission = permissionHelper.hasPermission(Manifest.permission.POST_NOTIFICATIONS)
                itemNotifications.setChecked(hasPermission)
                // Checking does nothing if permission is already held, opens app settings if the
                // system will no longer show the prompt, and otherwise requests it; unchecking
                // always opens app settings. The checkbox is not reset here in any case.
                itemNotifications.setCheckBoxChangedListener { checked ->
                    if (checked) {
                        if (!permissionHelper.hasPermission(Manifest.permission.POST_NOTIFICATIONS)) {
                            if (PermissionUtils.isPermanentlyDenied(requireActivity(), Manifest.permission.POST_NOTIFICATIONS)) {
                                requireActivity().openAppSettings()
                            } else {
                                permissionHelper.requestPostNotifications(requireActivity())
                            }
                        }
                    } else {
                        requireActivity().openAppSettings()
                    }
                }
            } else {
                itemNotifications.gone()
            }

            if (viewModel.settingsRepo.hasTheme) {
                itemTheme.setDescription(viewModel.settingsRepo.themeLabel)
                itemTheme.setItemClickListener {
                    activity?.let {
                        val themeDialog = AlertDialog.Builder(it, R.style.Theme_Pressreader_Info_Dialog_Alert)
                        val options = viewModel.settingsRepo.themeOptions().toTypedArray()
                        themeDialog.setTitle(R.string.theme)
                        themeDialog.setSingleChoiceItems(
                            options, viewModel.settingsRepo.themeIndex(), SelectionClickListener(this@SettingsFragment, 2))
                        themeDialog.setNegativeButton(R.string.btn_cancel) { dialog, _ -> dialog.dismiss() }
                        themeDialog.create().show()
                    }
                }
            } else {
                itemTheme.isVisible = false
            }
        }
    }

    /**
     * Shows the absolute path of the chosen directory, or the default storage label when
     * storageDirectory() returns null.
     */
    fun updateStoragePathDescription() {
        binding.general.itemStoragePath.setDescription(viewModel.settingsRepo.storageDirectory()?.absolutePath
            ?: getString(R.string.default_storage))
    }

    /**
     * Runs before setupViews, so every lateinit dependency below is assigned before the view model
     * or helpers are used; the holder's result is cast to SettingsComponent.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (SettingsComponentHolder.get() as SettingsComponent).let {
            viewModelProvider = it.viewModelFactoryProvider.get()
            // StorageHelper and SettingsStore are built here from the component's context and
            // settings provider rather than taken ready-made.
            settingsStorageHelper = StorageHelper(it.appComponent.context(), it.settingsProvider.get())
            settingsStore = SettingsStore(it.appComponent.context(), it.appComponent.router(), it.settingsProvider.get())
            appConfig = it.appComponent.hotspotManager()
            permissionHelper = it.appComponent.notificationPermission()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Fine location counts as granted only if this result covers that permission and the
        // activity now holds it; any other result takes the else branch.
        val fineLocationGranted = permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)
                && PermissionUtils.hasPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION)

        if (fineLocationGranted) {
            // On grant, the location service is started with the activity and a null second
            // argument.
            AppContainer.get().locationService().start(requireActivity(), null)
        } else {
            val itemLocation = binding.hotspot.itemLocation
            // On any other outcome the stored location setting is reset and the location checkbox
            // is set to false through setCheckedSilently.
            viewModel.resetLocation()
            itemLocation.setCheckedSilently(false)
        }
    }

    /**
     * The base class uses this reference to inflate FragmentSettingsAllBinding.
     */
    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentSettingsAllBinding get() =
        FragmentSettingsAllBinding::inflate

    /**
     * Passed through create and read back by settingsMode; each value selects one branch of the
     * when in setupViews.
     */
    enum class SettingsMode {
        All, General, Reading, HotSpot, Information, ForPublisher, Debug
    }

    /**
     * Implemented by a fragment that the translation item can ask to reload through
     * targetBaseFragment.
     */
    interface Reloadable {
        fun reload()
    }

}
