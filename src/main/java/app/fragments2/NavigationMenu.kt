/*
 * Defines the navigation tabs and menu icons, and sends each tab's click through the BaseRouter
 * given to the constructor. The icon table maps alias strings to MenuIcon pairs. resolveIcon reads
 * it for configured keys and falls back to app drawables for custom keys, while getIconForAlias
 * reads it strictly as the tab table is built. The tab table maps MenuItemType names to
 * NavigationTab entries, each holding ids, a title and an action lambda that click listeners call
 * with a fragment, a service, a dark flag and a url. getTabByMenuItem looks up the tab for a
 * configured menu item.
 */
package app.fragments2

import android.content.Context
import android.os.Bundle
import account.AccountDetailsFragment
import app.customerservice.CustomerServiceFragment
import feedback.FeedbackActivity
import app.navigation.BaseRouter
import app.navigation.NavigationBarController
import com.evsanor.pressreader.android.publications.model.MenuIconAlias
import com.evsanor.pressreader.android.publications.model.MenuItemType
import com.evsanor.zubeteandroid.R

/**
 * Tab actions use navigation for most screen changes, but ACCOUNT and CUSTOMER_SUPPORT push
 * fragments straight onto the calling fragment, and SEND_FEEDBACK starts an activity.
 */
internal class NavigationMenu(val navigation: BaseRouter) {
    /**
     * Keys are each alias's string value, so lookups by configuration string and by MenuIconAlias
     * reach the same entries. Each MenuIcon takes two drawable ids: a plain and a filled variant
     * where a filled drawable exists, otherwise the same id twice.
     */
    val iconsByKey: Map<String, MenuIcon> = mapOf(
        MenuIconAlias.HOME.value to MenuIcon(R.drawable.ic_home, R.drawable.ic_home_filled),
        MenuIconAlias.FOR_YOU.value to MenuIcon(R.drawable.ic_homefeed, R.drawable.ic_homefeed_filled),
        MenuIconAlias.CATALOG.value to MenuIcon(R.drawable.ic_search, R.drawable.ic_search),
        MenuIconAlias.PRINT_EDITION.value to MenuIcon(R.drawable.ic_print_edition, R.drawable.ic_print_edition),
        MenuIconAlias.LIBRARY.value to MenuIcon(R.drawable.ic_mylibrary, R.drawable.ic_mylibrary_filled),
        MenuIconAlias.MORE.value to MenuIcon(R.drawable.ic_more, R.drawable.ic_more),
        MenuIconAlias.ACCOUNT.value to MenuIcon(R.drawable.ic_account, R.drawable.ic_account_filled),
        MenuIconAlias.SUBSCRIPTIONS.value to MenuIcon(R.drawable.ic_monetization, R.drawable.ic_monetization),
        MenuIconAlias.WEBVIEW.value to MenuIcon(R.drawable.ic_more_online_view, R.drawable.ic_more_online_view),
        MenuIconAlias.VIDEO.value to MenuIcon(R.drawable.ic_video_menu, R.drawable.ic_video_menu),
        MenuIconAlias.SETTINGS.value to MenuIcon(R.drawable.ic_settings_black_24dp, R.drawable.ic_settings_black_24dp),
        MenuIconAlias.WEATHER1.value to MenuIcon(R.drawable.ic_weather_1, R.drawable.ic_weather_1),
        MenuIconAlias.WEATHER2.value to MenuIcon(R.drawable.ic_weather_2, R.drawable.ic_weather_2),
        MenuIconAlias.SEND_FEEDBACK.value to MenuIcon(R.drawable.ic_feedback, R.drawable.ic_feedback),
        MenuIconAlias.CUSTOMER_SUPPORT.value to MenuIcon(R.drawable.ic_customer_service, R.drawable.ic_customer_service),
        MenuIconAlias.ABOUT.value to MenuIcon(R.drawable.ic_info_new, R.drawable.ic_info_new),
        MenuIconAlias.SPORTS.value to MenuIcon(R.drawable.ic_menu_sports, R.drawable.ic_menu_sports),
        MenuIconAlias.FINANCIAL.value to MenuIcon(R.drawable.ic_menu_financial, R.drawable.ic_menu_financial),
        MenuIconAlias.OBITUARIES.value to MenuIcon(R.drawable.ic_menu_obituaries, R.drawable.ic_menu_obituaries),
        MenuIconAlias.PODCASTS.value to MenuIcon(R.drawable.ic_menu_podcasts, R.drawable.ic_menu_podcasts),
        MenuIconAlias.PUZZLES.value to MenuIcon(R.drawable.ic_menu_puzzles, R.drawable.ic_menu_puzzles)
    )

    // Keys starting with "custom_" name a drawable resource of the app instead of a built-in icon
    fun resolveIcon(context: Context, key: String): MenuIcon? {
        // Ordinary keys go to the table and give null when no alias matches.
        return if (!key.startsWith("custom_")) {
            iconsByKey[key]
        } else {
            // A trailing .xml is dropped, so a key such as custom_logo.xml resolves as the
            // drawable custom_logo. getIdentifier returns 0 when no drawable has that name.
            val drawableId = context.resources.getIdentifier(
                key.removeSuffix(".xml"),
                "drawable", context.packageName
            )
            // Unlike the table branch, this branch never returns null: an unknown custom key
            // yields an icon whose two ids are both 0, and a found custom drawable serves as both
            // variants.
            MenuIcon(drawableId, drawableId)
        }
    }

    /**
     * Unlike resolveIcon, this throws for a missing alias. Because tabsByKey calls it while the
     * object is being built, a missing entry would make constructing NavigationMenu fail.
     */
    fun getIconForAlias(menuAlias: MenuIconAlias) =
        iconsByKey[menuAlias.value]
            ?: throw IllegalArgumentException("Icon with ${menuAlias.name} alias does not exist")

    /**
     * This must stay declared below iconsByKey. Kotlin runs property initializers in order, and
     * the getIconForAlias calls here read iconsByKey, which would still be null if this came
     * first. Keys are MenuItemType names, as used by getTabByMenuItem. Each action receives the
     * current fragment, a service, a dark flag and a url, and most actions use only the fragment.
     */
    val tabsByKey = mapOf(
        "HOME" to
            NavigationTab(
                tabId = R.id.tab_home,
                button = NavigationBarController.ButtonName.HOME,
                title = R.string.navigation_home,
                icon = getIconForAlias(MenuIconAlias.HOME)
            ) { fragment, _, _, _ ->
                navigation.openNewsfeedDefault(fragment)
            },
        "CATALOG" to
            NavigationTab(
                R.id.tab_local_store,
                NavigationBarController.ButtonName.LOCAL_STORE,
                R.string.catalog_title,
                getIconForAlias(MenuIconAlias.CATALOG)
            ) { fragment, _, _, _ ->
                navigation.openHome(fragment)
            },
        "LIBRARY" to
            NavigationTab(
                R.id.tab_my_library,
                NavigationBarController.ButtonName.MY_LIBRARY,
                R.string.navigation_my_library,
                getIconForAlias(MenuIconAlias.LIBRARY)
            ) { fragment, _, _, _ ->
                navigation.openLibrary(fragment)
            },
        "BOOKMARKS" to
            NavigationTab(
                R.id.tab_bookmarks,
                NavigationBarController.ButtonName.BOOKMARKS,
                R.string.bookmarks,
                MenuIcon(R.drawable.ic_bookmark, R.drawable.ic_bookmark_filled)
            ) { fragment, _, _, _ ->
                navigation.openBookmarks(fragment)
            },
        "HOTSPOT" to
            NavigationTab(
                R.id.tab_hotspot_map,
                NavigationBarController.ButtonName.HOTSPOT_MAP,
                R.string.hotspots,
                MenuIcon(R.drawable.i_hotspot, R.drawable.i_hotspot)
            ) { fragment, _, _, _ ->
                navigation.openMap(fragment, Bundle())
            },
        "MORE" to
            NavigationTab(
                R.id.tab_more,
                NavigationBarController.ButtonName.MORE,
                R.string.navigation_more,
                getIconForAlias(MenuIconAlias.MORE)
            ) { fragment, _, _, _ ->
                navigation.openMore(fragment)
            },
        "ACCOUNT" to
            NavigationTab(
                R.id.button_account,
                NavigationBarController.ButtonName.ACCOUNTS,
                R.string.settings_my_account,
                getIconForAlias(MenuIconAlias.ACCOUNT)
            ) { fragment, service, isDark, url ->
                if (url.isNullOrEmpty()) {
                    // With no url, the account screen opens in the app: the back stack is cleared
                    // to its first fragment, then account details for the service's id are shown.
                    // With a null fragment nothing is shown, though the new fragment is still
                    // created.
                    fragment?.popToFirstFragment()
                    val accountFragment = AccountDetailsFragment.newInstance(service?.serviceId, true, isDark)
                    fragment?.showFragment(accountFragment)
                } else {
                    // A non-empty url goes to the external web viewer instead of the in-app
                    // account screen.
                    navigation.launchExternalWebViewer(fragment?.activity, url)
                }
            },
        "WEBVIEW" to
            NavigationTab(
                tabId = R.id.button_online_view,
                button = NavigationBarController.ButtonName.WEBVIEW,
                title = R.string.description,
                icon = getIconForAlias(MenuIconAlias.WEBVIEW)
            ) { fragment, _, _, url ->
                navigation.launchExternalWebViewer(fragment?.activity, url)
            },
        "SETTINGS" to
            NavigationTab(
                R.id.button_settings,
                null,
                R.string.more_settings,
                getIconForAlias(MenuIconAlias.SETTINGS)
            ) { fragment, _, isDark, _ ->
                fragment?.popToFirstFragment()
                // The stack is popped in either case, but settings open only when isDark is false;
                // MenuItemClickListener always passes false.
                if (!isDark) {
                    navigation.openSettings(fragment = fragment)
                }
            },
        "SEND_FEEDBACK" to
            NavigationTab(R.id.button_feedback,
                null,
                R.string.more_send_us_feedback,
                getIconForAlias(MenuIconAlias.SEND_FEEDBACK)
            ) { fragment, _, _, _ ->
                fragment?.activity?.let { FeedbackActivity.startActivity(it, null) }
            },
        "CUSTOMER_SUPPORT" to
            NavigationTab(
                R.id.button_customer_service,
                null,
                R.string.customer_service,
                getIconForAlias(MenuIconAlias.CUSTOMER_SUPPORT)
            ) { fragment, _, isDark, _ ->
                fragment?.popToFirstFragment()
                // The dark flag decides whether the customer service screen hides its toolbar.
                val customerServiceFragment = CustomerServiceFragment.newInstance(hideToolbar = isDark)
                fragment?.showFragment(customerServiceFragment)
            },
        "ABOUT" to
            NavigationTab(
                R.id.button_about,
                null,
                R.string.more_about,
                getIconForAlias(MenuIconAlias.ABOUT)
            ) { fragment, _, _, _ ->
                fragment?.popToFirstFragment()
                // Unlike the other in-app screens, the about fragment comes from the router's
                // factory and is shown with the router's state key for it.
                val aboutFragment = navigation.fragmentFactory.createAboutFragment()
                fragment?.showFragment(
                    aboutFragment,
                navigation.getStateKey(aboutFragment))
            }
    )

    /** The tab a configured menu item opens, looked up by its type's name; null when there is none. */
    fun getTabByMenuItem(type: MenuItemType): NavigationTab? = tabsByKey[type.name]
}
