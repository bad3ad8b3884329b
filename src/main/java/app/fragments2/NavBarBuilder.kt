/*
 * Builds the buttons of the navigation bar and decides whether the bar shows at all. When a
 * NavBarConfiguration exists, its items are mapped through the tab entries of NavigationMenu to
 * ids, titles, icons and click listeners. Otherwise a fixed set of buttons is added, each gated by
 * feature flags. Clicks lead back to the AppRouter, directly or through listener classes, and
 * tabStyles supplies label styling.
 */
package app.fragments2

import android.content.Context
import android.view.ViewGroup
import config.AppConfiguration
import android.view.View
import app.navigation.NavigationBarController
import app.navigation.NavigationBarController.ButtonName
import app.utils.stripAppPrefix
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.publications.model.NavBarConfiguration
import com.evsanor.zubeteandroid.R

class NavBarBuilder(
    private val appConfiguration: AppConfiguration,
    val navigation: AppRouter
) : NavigationBarController() {

    private val tabStyles = TabStyles()
    private val iconResolver = NavigationMenu(navigation)

    /**
     * Determines if ANY navigation element should be visible.
     */
    override fun isVisible(): Boolean {
        // When features are disabled the bar is always visible. isVisible never consults
        // NavBarConfiguration, so with a remote configuration it still goes by these local flags.
        if (appConfiguration.featureSettings.featuresEnabled) {
            val flags = appConfiguration.featureFlags

            // If features are enabled AND all navigation-related flags and the local store
            // setting are disabled, hide the entire navigation bar.
            val noNavigationItemsEnabled = !flags.exitEnabled &&
                    !appConfiguration.isLocalStoreEnabled() &&
                    !flags.homeEnabled &&
                    !flags.searchEnabled &&
                    !flags.myLibraryEnabled &&
                    !flags.moreAlwaysVisible &&
                    !flags.moreEnabled

            if (noNavigationItemsEnabled) return false
        }

        return true
    }

    override fun setUpNavigationBar(
        fragment: RouterFragment?,
        context: Context,
        navigationBar: ViewGroup,
    ) {
        if (NavBarConfiguration.isConfigExists()) {
            // Buttons are added in the order of the configured items. Items with no type, with a
            // type name missing from tabsByKey, or with an entry that has no buttonName are
            // skipped.
            NavBarConfiguration.getNavBarItems()?.forEach { item ->
                val type = item.type ?: return@forEach
                val tabEntry =
                    iconResolver.tabsByKey[type.name]
                val appConfigButton = tabEntry?.buttonName  ?: return@forEach
                tabEntry?.let { tabEntry ->

                    val id  = tabEntry.id
                    // The configured title, with its app prefix stripped, is looked up as a string
                    // resource. getIdentifier returns 0 when there is no such resource, and that 0
                    // is replaced by the tab's default title.
                    val title  =  item.title?.let { title ->
                        context.resources.getIdentifier(title.stripAppPrefix(), "string", context.packageName)
                            .takeIf { it != 0 }
                    } ?: tabEntry.titleRes
                    // resolveIcon is called once for the normal icon and again for the selected
                    // one. Either state falls back to the tab's default icon when the item has no
                    // icon or the resolved value is null.
                    val iconRes = (item.icon?.let { icon ->
                        iconResolver.resolveIcon(context, icon)
                    }?.icon) ?: tabEntry.defaultIcon.icon

                    val iconSrsRes = ( item.icon?.let { icon ->
                        iconResolver.resolveIcon(context, icon)

                    }?.iconSelected) ?: tabEntry.defaultIcon.iconSelected

                    addButton(
                        tab = id,
                        name = appConfigButton,
                        context = context,
                        navBar = navigationBar,
                        titleRes = title,
                        iconRes = iconRes,
                        iconResSelected = iconSrsRes,
                        listener = MenuItemClickListener(tabEntry, fragment, item))
                }
            }

        } else {
            // fallback to local settings
            val useFeatures = appConfiguration.featureSettings.featuresEnabled
            val featureFlags = appConfiguration.featureFlags

            // Without features every button except Exit is added, and Local Store then depends
            // only on isLocalStoreEnabled. Exit needs features on as well as exitEnabled.
            if (useFeatures && featureFlags.exitEnabled) {
                addButton(
                    tab = R.id.tab_exit,
                    name = ButtonName.EXIT,
                    context = context,
                    navBar = navigationBar,
                    titleRes = R.string.sdk_exit_button_text,
                    iconRes = R.drawable.ic_m_sdk_exit,
                    iconResSelected = R.drawable.ic_m_sdk_exit,
                    listener = MenuClickListener.INSTANCE
                )
            }

            if (!useFeatures || (featureFlags.homeEnabled)) {
                addButton(
                    tab = R.id.tab_home,
                    name = ButtonName.HOME,
                    context = context,
                    navBar = navigationBar,
                    titleRes = R.string.navigation_home,
                    iconRes = R.drawable.ic_home,
                    iconResSelected = R.drawable.ic_home_filled,
                    listener = View.OnClickListener { navigation.openNewsfeedDefault(fragment) }
                )
            }

            // This button carries the catalog title and search icon but calls openHome, which
            // itself chooses between monthly sections and the library by auth state.
            if (appConfiguration.isLocalStoreEnabled()) {
                addButton(
                    tab = R.id.tab_local_store,
                    name = ButtonName.LOCAL_STORE,
                    context = context,
                    navBar = navigationBar,
                    titleRes = R.string.catalog_title,
                    iconRes = R.drawable.ic_search,
                    iconResSelected = R.drawable.ic_search,
                    listener = View.OnClickListener { navigation.openHome(fragment) }
                )
            }

            if (!useFeatures || (featureFlags.myLibraryEnabled)) {
                addButton(
                    tab = R.id.tab_my_library,
                    name = ButtonName.MY_LIBRARY,
                    context = context,
                    navBar = navigationBar,
                    titleRes = R.string.navigation_my_library,
                    iconRes = R.drawable.ic_mylibrary,
                    iconResSelected = R.drawable.ic_mylibrary_filled,
                    listener =  ActionClickListener(
                        this,
                        fragment,
                        0
                    )
                )
            }

            // Fallback buttons are added in this order: Exit, Home, Local Store, My Library and
            // More.
            if (!useFeatures || featureFlags.moreAlwaysVisible || featureFlags.moreEnabled) {
                addButton(
                    tab = R.id.tab_more,
                    name = ButtonName.MORE,
                    context = context,
                    navBar = navigationBar,
                    titleRes = R.string.navigation_more,
                    iconRes = R.drawable.ic_more,
                    iconResSelected = R.drawable.ic_more,
                    listener = HomeTabClickListener(this, fragment)
                )
            }
        }
    }

    /**
     * The same TabStyles instance is returned on every call.
     */
    override fun getLabelProvider(): TabStyles = tabStyles
}
