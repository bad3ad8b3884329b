/*
 * Drives one NavigationBarButton through configure, click, activation, title change and disabling.
 * A second button checks that the active state survives a hierarchy save and restore.
 */
package com.evsanor.pressreader.android.view

import android.widget.TextView
import app.navigation.NavigationBarController
import com.evsanor.zubeteandroid.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NavigationBarButtonTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun configuredButtonShowsItsTitleRunsItsActionAndKeepsItsActiveStateAcrossRestore() {
        val button = NavigationBarButton(context, null)
        var clicks = 0
        // configure takes the view id first, so 7 becomes button.id. That same id keys the saved
        // state the restored button must share.
        button.configure(7, NavigationBarController.ButtonName.HOME, android.R.string.ok,
            android.R.drawable.ic_menu_add, android.R.drawable.ic_menu_delete, false, { clicks++ },
            NavigationBarController.ButtonLabels())

        // The click listener sits on the inner root_view and not on the button itself, which is
        // why the click is performed on that child.
        button.findViewById<android.view.View>(R.id.root_view)!!.performClick()
        assertEquals(1, clicks)
        assertEquals(7, button.id)
        val title = button.findViewById<TextView>(R.id.title)!!
        assertEquals(context.getString(android.R.string.ok), title.text.toString())

        button.setActive(true)
        // Activating the button recolours the title with the navigation_bar_button_active colour.
        assertEquals(context.getColor(R.color.navigation_bar_button_active), title.currentTextColor)
        val saved = android.util.SparseArray<android.os.Parcelable>()
        button.saveHierarchyState(saved)
        // Saved view state is keyed by view id. The fresh button gets id 7 before
        // restoreHierarchyState, or the saved entry would not be found.
        val restored = NavigationBarButton(context, null).apply { id = 7 }
        restored.restoreHierarchyState(saved)
        assertTrue(restored.active)

        // A zero title keeps the title shown; a disabled button is drawn at half opacity.
        button.setTitle(0)
        assertEquals(context.getString(android.R.string.ok), title.text.toString())
        button.isEnabled = false
        // Disabling sets alpha to exactly 0.5 as well as clearing isEnabled.
        assertEquals(0.5f, button.alpha)
        assertFalse(button.isEnabled)
    }
}
