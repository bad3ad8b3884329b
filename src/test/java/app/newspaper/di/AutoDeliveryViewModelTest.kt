/*
 * Checks that the auto delivery view model lists the stored subscriptions of one service, sorted
 * by title, when the server cannot be reached. The service is registered with id 41 and a name,
 * and three subscriptions go into the subscription database. The model then loads for id 41 while
 * the test drives the main looper until a success resource arrives or ten seconds pass.
 */
package app.newspaper.di

import app.account.ContextResources
import app.account.Resource
import app.di4.AppContainer
import app.subscription3.AutoDeliverySubscription
import app.subscription4.SubscriptionManager
import com.evsanor.pressreader.android.core.Service
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class AutoDeliveryViewModelTest {

    @Test
    fun autoDeliveryListShowsTheServiceSubscriptionsByTitleWhenTheServerIsAway() {
        val service = Service().apply {
            serviceId = 41
            setName("zubete-ad")
            // Port 1 on the local host has no server here, so the list has to come from the stored
            // rows.
            url = "http://127.0.0.1:1/"
            token = "token-1"
        }
        AppContainer.peekInstance().serviceManager.addService(service)
        // Two rows carry the service's name and one carries another name, so only Times and Globe
        // are expected.
        SubscriptionManager.database.insertAll(listOf(
            AutoDeliverySubscription(1, "zubete-ad", "c1", "Times", "GB", "en"),
            AutoDeliverySubscription(2, "other", "c2", "Other Daily", "US", "en"),
            AutoDeliverySubscription(3, "zubete-ad", "c3", "Globe", "CA", "en")))

        val model = AutoDeliveryViewModel(ContextResources(RuntimeEnvironment.getApplication()))
        model.serviceId = 41
        model.loadSubscriptions()
        val deadline = System.currentTimeMillis() + 10_000
        while (model.subscriptions.value !is Resource.SuccessResource && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }

        // Globe comes before Times in title order, though Times was inserted first.
        assertEquals(listOf("Globe", "Times"), model.subscriptions.value?.getData()?.map { it.title })
    }
}
