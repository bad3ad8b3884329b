/*
 * Checks that FeedSourceProvider's source is an EmptyFeedSource on first access, when there is no
 * current service and the home feed type is None. The provider class is loaded again through its
 * own class loader, so its one-time setup runs inside this test.
 */
package app.feed

import app.di4.AppContainer
import config.AppConfiguration
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FeedSourceProviderTest {
    @Test
    fun firstAccessWithNoHomeFeedAndNoServiceGivesAnEmptySource() {
        // This test needs no current service, so a service added by an earlier test would make it
        // fail here.
        assertNull(AppContainer.getInstance().serviceManager.getCurrentService())
        AppContainer.getInstance().appConfiguration.homeFeed.type = AppConfiguration.HomeFeedType.None
        // A fresh copy of the provider, so that this access is its first whatever ran before.
        val parent = javaClass.classLoader!!
        // Classes whose names start with the provider's name are defined from their class bytes in
        // this loader. Every other class comes from the parent loader.
        val fresh = object : ClassLoader(parent) {
            override fun loadClass(name: String, resolve: Boolean): Class<*> =
                if (!name.startsWith("app.feed.FeedSourceProvider")) super.loadClass(name, resolve)
                else findLoadedClass(name) ?: parent.getResourceAsStream(name.replace('.', '/') + ".class")!!
                    .readBytes().let { defineClass(name, it, 0, it.size) }
        }
        // Passing true initializes the class, so the fresh copy's object setup runs now, under
        // this test's configuration.
        val provider = Class.forName("app.feed.FeedSourceProvider", true, fresh)
        // The Kotlin object is reached through its static INSTANCE field. EmptyFeedSource comes
        // from the parent loader, so the is check uses the test's own class.
        assertTrue(provider.getMethod("getSource").invoke(provider.getField("INSTANCE").get(null)) is EmptyFeedSource)
    }
}
