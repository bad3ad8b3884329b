/*
 * Binds one auto-delivery subscription row by hand. It checks the row's title, its
 * language-and-country summary, and the tap reported to the SelectionListener.
 */
package ui.orders

import android.widget.FrameLayout
import app.subscription3.AutoDeliverySubscription
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class PreferenceAdapterTest {

    @Test
    fun subscriptionRowShowsTitleAndEditionAndReportsTheTap() {
        // Globe becomes the row title. Language en and country CA make the summary "en ⋅ CA",
        // language first.
        val subscription = AutoDeliverySubscription(7, "zubete", "c7", "Globe", "CA", "en")
        val adapter = PreferenceAdapter()
        var tapped: AutoDeliverySubscription? = null
        adapter.callback = object : PreferenceAdapter.SelectionListener {
            override fun onItemSelected(item: AutoDeliverySubscription) { tapped = item }
        }
        adapter.submitList(listOf(subscription))
        // Idling the main looper lets any posted list update land before the row is bound.
        ShadowLooper.idleMainLooper()

        val holder = adapter.onCreateViewHolder(FrameLayout(RuntimeEnvironment.getApplication()), 0)
        adapter.onBindViewHolder(holder, 0)
        // Tapping the whole item view reports the bound subscription to onItemSelected.
        holder.itemView.performClick()

        assertEquals("Globe", holder.titleView.text.toString())
        assertEquals("en ⋅ CA", holder.summaryView.text.toString())
        assertEquals(subscription, tapped)
    }
}
