/*
 * An activity that hosts a router fragment, opens one catalog sections page in it at creation, and
 * finishes when an attach callback finds the router empty. Configuration changes are passed by
 * hand to each BaseFragment2 in the router, and the activity does not force portrait orientation.
 * onCreate must set the content view before looking up the router, since the router is found in
 * that layout.
 */
package com.evsanor.pressreader.android.publications.books

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import androidx.fragment.app.FragmentContainerView
import app.di4.AppContainer
import app.navigation.MainActivity
import app.newspaper.ui.IdleTimeoutActivity
import app.utils.FragmentCallbacks
import app.viewer.BaseFragment2
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.zubeteandroid.R

class BookReaderActivity: IdleTimeoutActivity(), MainActivity {
    private var routerFragment: RouterFragment? = null

    override fun shouldForcePortrait()= false

    fun getRouterFragment() = routerFragment

    override fun getHostRouterFragment() = routerFragment

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        routerFragment?.let {
            // Only BaseFragment2 instances get the new configuration; other fragments in the
            // router are skipped.
            for (f in it.fragments2) {
                if (f is BaseFragment2) {
                    f.onConfigurationChanged(newConfig)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyThemeMode()
        setContentView(R.layout.activity_book_reader)
        // When this is null, the attach callback and the first page are both skipped and the
        // activity stays open with an empty container.
        routerFragment = findViewById<FragmentContainerView>(R.id.main_fragment_container).getFragment()
        routerFragment?.addFragmentCallbacks(FragmentCallbacks().apply {
            // On each attach, a router with zero fragments, or no router at all, ends the
            // activity, so closing the last page closes the reader.
            attachAction = {_, _, _ ->
                if ((routerFragment?.getFragmentCount() ?: 0) == 0) {
                    finish()
                }
            }
        })
        // The favorites store's fragment factory supplies the page opened below.
        val mainActivityDependencyModule = AppContainer.peekInstance().favoritesStore
        // The launch extras are read but not used
        intent.extras

        if (routerFragment != null) {
            // create is the private extension defined below, which builds the sections page for a
            // null bundle.
            val viewer = mainActivityDependencyModule.fragmentFactory.create()
            routerFragment!!.openFragment(viewer)
        }
    }

    override fun onRouterActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Router results are handed to the base activity's onActivityResult unchanged.
        super.onActivityResult(requestCode, resultCode, data)
    }
}

/**
 * The page the book reader activity opens: the book reader engine is not part of the app, so the
 * user's books in My Library are shown (the same page BaseRouter.openMyLibrary opens).
 */
private fun app.catalog3.CatalogBundleFactory.create(): BaseFragment2 = createSectionsForBundle(null)
