/*
 * Builds the navigation bar out of NavigationBarButton views and updates which button is active.
 * Subclasses implement setUpNavigationBar. addButton creates a button, configures it with the
 * label provider from getLabelProvider, and appends it to the bar. setActiveButton later walks the
 * bar's children, marks the one whose name matches, and records that name in activeButton.
 */
package app.navigation

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.viewer.BaseFragment2
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.view.NavigationBarButton
import com.evsanor.pressreader.android.view.NavigationBarButtonProfile
import com.evsanor.zubeteandroid.R
import timber.log.Timber

abstract class NavigationBarController {
    @JvmField
    val labelProvider = ButtonLabels()
    @JvmField
    var activeButton: ButtonName? = null

    /**
     * Add button to navigation bar
     *
     * @param tab View id of the button
     * @param name Button name
     * @param context Context
     * @param navBar Navigation bar viewgroup
     * @param titleRes Button label
     * @param iconRes Button icon
     * @param iconResSelected Button icon when active
     * @param listener On click listener
     */
    fun addButton(
            tab: Int,
            name: ButtonName?,
            context: Context,
            navBar: ViewGroup,
            titleRes: Int,
            iconRes: Int,
            iconResSelected: Int,
            listener: View.OnClickListener?) {
        // Only ACCOUNTS_TABLET gets the profile button class; every other name, including null,
        // gets a plain button.
        val btn: NavigationBarButton = if (name == ButtonName.ACCOUNTS_TABLET) {
            NavigationBarButtonProfile(context)
        } else {
            NavigationBarButton(context, null)
        }
        // Any ViewGroup other than a vertical LinearLayout is configured as horizontal.
        val vertical = navBar is LinearLayout && navBar.orientation == LinearLayout.VERTICAL
        // The getter is called rather than the field so that a subclass override of
        // getLabelProvider takes effect.
        btn.configure(tab, name, titleRes, iconRes, iconResSelected, vertical, listener, getLabelProvider())
        navBar.addView(btn)
    }

    /**
     * Set active button in navigation bar
     *
     * @param buttonName Button that need to be activated
     */
    fun setActiveButton(fragment: BaseFragment2, buttonName: ButtonName) {
        if (fragment.routerFragment == null) {
            // RouterFragment not attached
            return
        }
        // Fragments hosted by any router other than the main router leave the bar untouched.
        if (fragment.routerFragment != fragment.mainRouter) {
            // Only main router should update navigation bar
            return
        }
        if (fragment.activity == null) {
            Timber.tag("setNavigationButtonActive").d("View controller is not attached to activity")
            return
        }
        // The bar is looked up in the fragment's activity on each call, so a layout without this
        // id simply ends the call.
        val navigationBar = fragment.requireActivity().findViewById<ViewGroup>(R.id.navigation_bar)
        if (navigationBar == null) {
            Timber.tag("setNavigationButtonActive").d("Cannot find navigationBar")
            return
        }
        val count = navigationBar.childCount
        for (i in 0 until count) {
            // Every child must be a NavigationBarButton, otherwise the cast throws a
            // ClassCastException.
            val btn = navigationBar.getChildAt(i) as NavigationBarButton
            btn.setActive(btn.buttonName === buttonName)
            // activeButton is only written here and is never reset, so if no button ends up active
            // it keeps its previous value.
            if (btn.active) {
                activeButton = btn.buttonName
            }
        }
    }

    // Label provider handed to new buttons
    open fun getLabelProvider(): ButtonMapper = labelProvider

    abstract fun setUpNavigationBar(routerFragment: RouterFragment?, context: Context, navigationBar: ViewGroup)

    interface ButtonMapper {
        fun getLabel(buttonName: ButtonName): String
    }

    /**
     * Defaults to visible; subclasses may override it.
     */
    open fun isVisible(): Boolean = true

    enum class ButtonName {
        HOME, MY_LIBRARY, MORE, LOCAL_STORE, BOOKMARKS, BOOKMARKS_ANON, HOTSPOT_MAP,
        ACCOUNTS, ACCOUNTS_TABLET, WEBVIEW, SETTINGS, BLOG, SIGNIN, EXIT
    }

    class ButtonLabels : ButtonMapper {
        override fun getLabel(name: ButtonName): String {
            // The when covers every ButtonName, so adding a constant requires a label here;
            // BOOKMARKS and BOOKMARKS_ANON, and ACCOUNTS and ACCOUNTS_TABLET, share the same
            // label.
            return when (name) {
                ButtonName.HOME -> "For You"
                ButtonName.MY_LIBRARY -> "Downloaded"
                ButtonName.MORE -> "More"
                ButtonName.LOCAL_STORE -> "Browse"
                ButtonName.BOOKMARKS -> "Bookmarks"
                ButtonName.BOOKMARKS_ANON -> "Bookmarks"
                ButtonName.HOTSPOT_MAP -> "Hotspot Map"
                ButtonName.ACCOUNTS -> "Accounts"
                ButtonName.ACCOUNTS_TABLET -> "Accounts"
                ButtonName.SETTINGS -> "Settings"
                ButtonName.WEBVIEW -> "WebView"
                ButtonName.BLOG -> "Blog"
                ButtonName.SIGNIN -> "Sign in"
                ButtonName.EXIT -> "Exit"
            }
        }
    }
}
