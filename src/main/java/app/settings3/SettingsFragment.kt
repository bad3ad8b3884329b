/*
 * Hosts the settings screen, in either a single-pane layout or a menu-plus-detail layout.
 * setupViews builds the shared companion sectionIds from repository flags. onViewCreated then puts
 * either one all-settings fragment or a menu and a detail fragment into child containers.
 * openSection swaps the detail fragment and records the choice in args, which a later
 * onViewCreated reads back as the menu index. reload pushes an auto-translate fragment through the
 * activity's fragment manager, and handleBack pops it and restores the toolbar. onAttach must run
 * before viewModel is first read, because it supplies the factory.
 */
package app.settings3

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import app.di4.AppContainer
import app.navigation.NavigationBarController.ButtonName
import app.viewer.BaseBindingFragment
import autotranslate2.AutoTranslateSettingsFragment
import com.evsanor.pressreader.android.databinding.PrSettingsBinding
import com.evsanor.zubeteandroid.R
import injection.SettingsComponentHolder
import device.DeviceUtils
import java.util.Objects
import app.settings.allviewmodel.SettingsFragment as SettingsVMSettingsFragment

class SettingsFragment(
    bundle: Bundle? = null
): BaseBindingFragment<PrSettingsBinding>(bundle), SettingsMenuFragment.Listener, SettingsVMSettingsFragment.Reloadable {

    /**
     * Assigned in onAttach. Being lateinit, reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModelProvider: ViewModelProvider.Factory

    /**
     * Created on first access through the viewModels delegate, which reads viewModelProvider only
     * at that moment.
     */
    private val viewModel: SettingsViewModel by viewModels {
        viewModelProvider
    }

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> PrSettingsBinding = PrSettingsBinding::inflate

    override fun setupViews(binding: PrSettingsBinding): Unit = with(binding) {
        updateToolbarVisibility()

        instanceId

        // Persisting the debug flag here, before the section list is built, lets the check further
        // down append Section.Debug in this same pass.
        if (args.getBoolean(Arg.DebugEnabled, false)) {
            viewModel.settingsRepository.setDebugEnabled(true)
        }

        updateToolbarVisibility()

        toolbar.setNavigationOnClickListener {
            finish()
        }

        val showInformationSection = viewModel.settingsRepository.isInformationEnabled()
        // Without hotspot support the hotspot section is dropped; otherwise the full list is restored
        if (!viewModel.settingsRepository.isHotSpotEnabled()) {
            // Assigning the companion field changes the section list for every later instance too.
            // It is restored when hotspot is re-enabled within the same process.
            sectionIds = if (showInformationSection)
                intArrayOf(
                    Section.General,
                    Section.Reading,
                    Section.Information,
                    Section.ForPublisher
                )
            else
                intArrayOf(Section.General, Section.Reading, Section.ForPublisher)
        } else {
            sectionIds = allSectionIds
        }
        // The restricted/trial check runs after the hotspot branch and overrides its result,
        // dropping HotSpot and ForPublisher. For example, a trial account with information enabled
        // ends with [General, Reading, Information].
        if (viewModel.settingsRepository.isRestrictedAccount() || viewModel.settingsRepository.isTrialAccount()) {
            sectionIds = if (showInformationSection)
                intArrayOf(Section.General, Section.Reading, Section.Information)
            else
                intArrayOf(Section.General, Section.Reading)
        }
        // Checking the last element keeps Debug from being added twice.
        if (viewModel.settingsRepository.isDebugEnabled() && sectionIds[sectionIds.size - 1] != Section.Debug) {
            // copyOf returns a new, longer array padded with 0, so the array held by allSectionIds
            // is never written. For example, [1, 2, 4, 5] becomes [1, 2, 4, 5, 0] and then [1, 2,
            // 4, 5, 6].
            sectionIds = sectionIds.copyOf(sectionIds.size + 1)
            sectionIds[sectionIds.size - 1] = Section.Debug
        }
    }

    /**
     * Needs binding, so it is only valid while the view exists. The toolbar is shown unless args
     * carries HideToolbar = true.
     */
    fun updateToolbarVisibility() {
        val toolbar = binding.toolbar
        toolbar.isVisible = !args.getBoolean(Arg.HideToolbar, false)
    }

    /**
     * Consumes back only while the activity's settings container holds an
     * AutoTranslateSettingsFragment. It then pops that fragment and undoes reload's toolbar title
     * and icon; otherwise it returns false. The cast throws if the host activity is not an
     * AppCompatActivity.
     */
    override fun handleBack(): Boolean {
        val fragmentManager = (activity as AppCompatActivity).getSupportFragmentManager()
        if (fragmentManager.findFragmentById(R.id.settings_fragment_container) is AutoTranslateSettingsFragment) {
            fragmentManager.popBackStack()

            val toolbar = binding.toolbar
            toolbar.title = getString(R.string.main_settings)
            toolbar.navigationIcon = null
            return true
        }
        return false
    }

    /**
     * Uses the activity's fragment manager, not childFragmentManager, and adds the entry to the
     * back stack so that handleBack can pop it. The toolbar is changed only on non-tablets, yet
     * handleBack resets it on every device.
     */
    override fun reload() {
        val fragmentManager = (activity as AppCompatActivity).getSupportFragmentManager()
        val transaction = fragmentManager.beginTransaction()
        val fragment = AutoTranslateSettingsFragment()
        fragment.arguments = null
        transaction.replace(R.id.settings_fragment_container, fragment)
        transaction.addToBackStack("AutoTranslateSettingsFragment")
        transaction.commit()
        if (!DeviceUtils.isTablet()) {
            val toolbar = binding.toolbar
            toolbar.title = getString(R.string.pref_auto_translate_title)
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        }
    }

    /**
     * Maps a Section constant to a settings mode. An unknown value yields null, so nothing is
     * replaced, but the value is still stored in args.
     */
    override fun openSection(section: Int) {

        val fragment = when(section) {
            Section.General -> {
                app.settings.allviewmodel.SettingsFragment.factory
                    .create(app.settings.allviewmodel.SettingsFragment.SettingsMode.General)
            }
            Section.Information -> {
                app.settings.allviewmodel.SettingsFragment.factory
                    .create(app.settings.allviewmodel.SettingsFragment.SettingsMode.Information)
            }
            Section.ForPublisher -> {
                app.settings.allviewmodel.SettingsFragment.factory
                    .create(app.settings.allviewmodel.SettingsFragment.SettingsMode.ForPublisher)
            }
            Section.HotSpot -> {
                app.settings.allviewmodel.SettingsFragment.factory
                    .create(app.settings.allviewmodel.SettingsFragment.SettingsMode.HotSpot)
            }
            Section.Reading -> {
                app.settings.allviewmodel.SettingsFragment.factory.create(app.settings.allviewmodel.SettingsFragment.SettingsMode.Reading)
                    .apply {
                        // Only the Reading section is given this fragment as its target.
                        setTargetBaseFragment(this@SettingsFragment)
                    }
            }
            Section.Debug -> {
                app.settings.allviewmodel.SettingsFragment.factory.create(app.settings.allviewmodel.SettingsFragment.SettingsMode.Debug)
            }
            else -> null
        }

        // Recorded so that onViewCreated can later preselect this section in the menu.
        args.putInt(Arg.OpenSection, section)

        fragment?.also {
            // Pops the top back-stack entry before the swap. The replacing transaction is not
            // added to the back stack, and commitAllowingStateLoss lets it run even after state
            // was saved, at the cost of it not being restored.
            childFragmentManager.popBackStack()
            childFragmentManager.beginTransaction().run {
                replace(R.id.settings_fragment_container, fragment)
                commitAllowingStateLoss()
            }
        }

    }

    /**
     * Only request codes 22001 and 22002 resume the download manager's pending callback; other
     * codes are ignored. requireNonNull throws NullPointerException if the container has no
     * download manager.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val downloadManager = AppContainer.peekInstance().getDownloadManager()
        Objects.requireNonNull(downloadManager)
        when(requestCode) {
            22001,
            22002 -> {
                downloadManager.runPendingCallback()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fetched at attach time so the factory exists before any viewModel access in setupViews.
        viewModelProvider = SettingsComponentHolder.get().viewModelFactoryProvider.get()
    }

    /**
     * Keys read from and written to this fragment's args bundle.
     */
    object Arg {
        const val HideToolbar = "hideToolbar"
        const val OpenSection = "open_section"
        const val DebugEnabled = "debug_enabled"
    }

    /**
     * Section values run from 1 to 6. The menu's sectionIndex is the value minus 1, so General
     * maps to index 0.
     */
    object Section {
        const val General = 1
        const val Reading = 2
        const val HotSpot = 3
        const val Information = 4
        const val ForPublisher = 5
        const val Debug = 6
    }

    /**
     * Both child fragments are removed in one transaction. It is committed only if at least one
     * was found, and executed right away so the removal finishes before super tears down the view.
     */
    override fun onDestroyView() {
        var needCommit = false
        val transaction = childFragmentManager.beginTransaction()
        val containerFragment = childFragmentManager.findFragmentById(R.id.settings_fragment_container)
        if (containerFragment != null) {
            transaction.remove(containerFragment)
            needCommit = true
        }
        val menuFragment = childFragmentManager.findFragmentById(R.id.settings_fragment_menu)
        if (menuFragment != null) {
            transaction.remove(menuFragment)
            needCommit = true
        }
        if (needCommit) {
            transaction.commitAllowingStateLoss()
            childFragmentManager.executePendingTransactions()
        }
        super.onDestroyView()
    }

    /**
     * The home (up) action closes the screen. Every other item goes to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.getItemId() == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The fragment in the settings container receives the permission result, in either layout.
        val fragment= childFragmentManager.findFragmentById(R.id.settings_fragment_container);
        if (fragment is SettingsVMSettingsFragment) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onResume() {
        super.onResume()
        // Marks the settings button as active each time the screen resumes.
        AppContainer.peekInstance().getLibraryStore().setActiveButton(this, ButtonName.SETTINGS)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Restore our fragment from fragment manager if possible
        val fragment = childFragmentManager.findFragmentById(R.id.settings_fragment_container)
        val menuFragment = childFragmentManager.findFragmentById(R.id.settings_fragment_menu)
        val fragmentReallyVisible = (fragment != null && fragment.isVisible) ||
                (menuFragment != null && menuFragment.isVisible)
        // Builds fresh children only when neither restored child is visible. A layout without the
        // menu container gets one all-settings fragment on the back stack. A layout with it gets a
        // menu and an all-settings detail fragment, neither on the back stack.
        if (!fragmentReallyVisible) {
            if (view.findViewById<View>(R.id.settings_fragment_menu) == null) {
                childFragmentManager.beginTransaction().run {
                    val allSettingsFragment = SettingsVMSettingsFragment.factory.create(app.settings.allviewmodel.SettingsFragment.SettingsMode.All)
                    allSettingsFragment.setTargetBaseFragment(this@SettingsFragment)
                    replace(R.id.settings_fragment_container, allSettingsFragment)
                    addToBackStack(null)
                    commit()
                }
            } else {
                childFragmentManager.beginTransaction().run {
                    // The default is General. For example, a stored OpenSection of 4 (Information)
                    // gives sectionIndex 3.
                    val index = args.getInt(Arg.OpenSection, Section.General)
                    val menu = SettingsMenuFragment().apply {
                        sectionIndex = index - 1
                        setTarget(this@SettingsFragment)
                    }
                    replace(R.id.settings_fragment_menu, menu)
                    replace(
                        R.id.settings_fragment_container,
                        SettingsVMSettingsFragment.factory.create(app.settings.allviewmodel.SettingsFragment.SettingsMode.All)
                    )
                    commit()
                }
            }
        } else {
            // restore target to update
            (childFragmentManager.findFragmentById(R.id.settings_fragment_menu) as? SettingsMenuFragment)
                ?.setTarget(this)
        }
    }

    companion object {
        /**
         * Process-wide and rewritten by each setupViews call, so every instance sees the last list
         * built.
         */
        @JvmField
        var sectionIds = intArrayOf(
            Section.General,
            Section.Reading,
            Section.HotSpot,
            Section.Information,
            Section.ForPublisher
        )
        /** The full list that sectionIds starts with; it is never changed in place. */
        private val allSectionIds = sectionIds
    }

}
