package app.dialog3

import android.view.View

import app.fragment.listeners.MoreFragment
import app.obdeto.ArticleFlowTextViewFragment

import com.evsanor.pressreader.android.publications.adapter.SearchResultsArticlesAdapter
import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView
import com.evsanor.zubeteandroid.R

/**
 * Routes one click by actionType; a target of the wrong type for its actionType throws
 * ClassCastException on click.
 */
class DispatchClickListener(
    private val target: Any,
    private val actionType: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (actionType) {

            0 -> { // AutoDelivery retry
                val fragment = target as AutodeliveryFragment
                fragment.viewModel.loadSubscriptions()
            }

            1 -> { // Flow: open first article
                val fragment = target as ArticleFlowTextViewFragment
                fragment.openFirstArticle()
            }

            2 -> { // MoreFragment: reset the child router and open the about page
                val fragment = target as MoreFragment
                // Unlike the null check below, this call requires childRouterFragment to be
                // non-null.
                fragment.childRouterFragment.popToFirstFragment()
                val controller = fragment.pageController
                val router = fragment.childRouterFragment
                // The about page is created from the factory and opened under its own state key
                // after the stack is popped back.
                val item = controller.fragmentFactory.createAboutFragment()
                if (router != null) {
                    router.openFragment(item, controller.getStateKey(item))
                }
            }

            3 -> { // SearchResultsArticlesAdapter
                val adapter = target as SearchResultsArticlesAdapter
                // The view model is held by reference and may be gone; in that case the click does
                // nothing.
                adapter.viewModelRef.get()?.applyPendingArticleQuery()
            }

            else -> { // Article disclaimer
                // Any actionType above 3 shows the translation disclaimer, so target must be an
                // ArticleDetailsView.
                val view2 = target as ArticleDetailsView
                view2.userNotification
                    .createAlert(view2.context, -1, "", view2.context.getString(R.string.translation_disclaimer))
                    .show()
            }
        }
    }
}
