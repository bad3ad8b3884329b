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
import rw.a_2

abstract class NavigationBarController {
    @JvmField
    val labelProvider = ButtonLabels()
    @JvmField
    var activeButton: ButtonName? = null

    /**
     * Add button to navigation bar
     *
     * @param text Button label text
     * @param buttonName Button name
     * @param context Context
     * @param navigationBar Navigation bar viewgroup
     * @param icon Button icon
     * @param selectedIcon Button icon when active
     * @param tintColor Button tint color
     * @param listener On click listener
     */
    fun addButton(
            text: Int,
            buttonName: ButtonName?,
            context: Context,
            navigationBar: ViewGroup,
            icon: Int,
            selectedIcon: Int,
            tintColor: Int,
            listener: View.OnClickListener?) {
        val btn: NavigationBarButton = if (buttonName == ButtonName.ACCOUNTS_TABLET) {
            NavigationBarButtonProfile(context)
        } else {
            NavigationBarButton(context, null)
        }
        val vertical = navigationBar is LinearLayout && navigationBar.orientation == LinearLayout.VERTICAL
        btn.configure(text, buttonName, icon, selectedIcon, tintColor, vertical, listener, buttonLabelProvider)
        navigationBar.addView(btn)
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
        if (fragment.routerFragment != fragment.mainRouter) {
            // Only main router should update navigation bar
            return
        }
        if (fragment.activity == null) {
            a_2.a.o("setNavigationButtonActive")
            a_2.a.c("View controller is not attached to activity")
            return
        }
        val navigationBar = fragment.requireActivity().findViewById<ViewGroup>(R.id.navigation_bar)
        if (navigationBar == null) {
            a_2.a.o("setNavigationButtonActive")
            a_2.a.c("Cannot find navigationBar")
            return
        }
        val count = navigationBar.childCount
        for (i in 0 until count) {
            val btn = navigationBar.getChildAt(i) as NavigationBarButton
            btn.setActive(btn.buttonName === buttonName)
            if (btn.active) {
                activeButton = btn.buttonName
            }
        }
    }

    // Label provider handed to new buttons
    open val buttonLabelProvider: LabelProvider
        get() = labelProvider

    abstract fun setUpNavigationBar(routerFragment: RouterFragment?, context: Context, navigationBar: ViewGroup)

    interface LabelProvider {
        fun getLabel(buttonName: ButtonName): String
    }

    open val isVisible: Boolean
        get() = true

    enum class ButtonName {
        HOME, MY_LIBRARY, MORE, LOCAL_STORE, BOOKMARKS, BOOKMARKS_ANON, HOTSPOT_MAP,
        ACCOUNTS, ACCOUNTS_TABLET, WEBVIEW, SETTINGS, BLOG, SIGNIN, EXIT
    }

    class ButtonLabels : LabelProvider {
        override fun getLabel(name: ButtonName): String {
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
