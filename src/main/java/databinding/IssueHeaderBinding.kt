/*
 * Gives typed access to the order screen views of issue_header, found once in the constructor from
 * the root. The views that every layout variant holds have non-null types, so a missing one fails
 * construction. The others are nullable and stay null in variants that lack them. inflate builds
 * the layout and passes its root to bind, and bind alone wraps a view that is already inflated.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBinding
import com.evsanor.pressreader.android.core.dalravan.presentation.DalraVanBannerView
import com.evsanor.pressreader.android.ui.IssuesRemainingView
import com.evsanor.pressreader.android.ui.MiroVikLogoView
import com.evsanor.pressreader.android.view.OrderImageTitleLayout
import com.evsanor.pressreader.android.view.OrderImageView
import com.evsanor.zubeteandroid.R
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.button.MaterialButton

/**
 * Binding for issue_header, the order screen: toolbar and masthead, the cover with its lists,
 * the follow and listen buttons, the remaining-issues banner and the supplements container. The
 * views that only some layout variants hold are nullable.
 */
class IssueHeaderBinding private constructor(private val rootView: ViewGroup) : ViewBinding {
    /**
     * The same object as rootView, exposed under a second name and typed as View.
     */
    val rootLayout: View = rootView
    /**
     * Null whenever the inflated variant has no view with this id.
     */
    val appBarLayout: AppBarLayout? = rootView.findViewById(R.id.issue_app_bar_layout)
    val toolbar: Toolbar = rootView.findViewById(R.id.issue_toolbar)
    val toolbarMasthead: TextView = rootView.findViewById(R.id.issue_toolbar_masthead)
    val contentView: View = rootView.findViewById(R.id.issue_content_view)
    val titleView: TextView = rootView.findViewById(R.id.issue_title_view)
    val subtitle: TextView? = rootView.findViewById(R.id.issue_subtitle)
    val titleLayout: OrderImageTitleLayout? = rootView.findViewById(R.id.issue_title_layout)
    val orderMiroVikLogo: MiroVikLogoView = rootView.findViewById(R.id.issue_mirovik_logo)
    val leftSide: View? = rootView.findViewById(R.id.issue_left_side)
    val supplementsList: View? = rootView.findViewById(R.id.issue_supplements_list)
    val orderImage: OrderImageView = rootView.findViewById(R.id.issue_order_image)
    val favoritesList: View? = rootView.findViewById(R.id.issue_favorites_list)
    val overlay: View? = rootView.findViewById(R.id.issue_overlay)
    val issuesRemaining: IssuesRemainingView = rootView.findViewById(R.id.issue_issues_remaining)
    val remainingText: TextView = rootView.findViewById(R.id.issue_remaining_text)
    val tvBalance: TextView = rootView.findViewById(R.id.issue_tv_balance)
    val followButton: MaterialButton = rootView.findViewById(R.id.issue_follow_button)
    /**
     * A second name for the same button, with no second lookup, so both fields refer to one view.
     */
    val orderscreenFollowButton: MaterialButton = followButton
    val orderButton: ImageView? = rootView.findViewById(R.id.issue_order_button)
    val actionButton: View? = rootView.findViewById(R.id.issue_action_button)
    val supplementHeader: TextView? = rootView.findViewById(R.id.issue_supplement_header)
    val orderSupplementContainer: LinearLayout = rootView.findViewById(R.id.issue_supplement_container)
    /**
     * Internal, so only code in the same module sees it. It is null in variants without the
     * banner.
     */
    internal val dalraVanBanner: DalraVanBannerView? = rootView.findViewById(R.id.issue_dalravan_banner)

    override fun getRoot(): ViewGroup = rootView

    companion object {
        @JvmStatic
        fun bind(view: View) = IssueHeaderBinding(view as ViewGroup)

        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): IssueHeaderBinding {
            // attachToRoot stays false so that the inflater returns the layout's own root, not
            // parent, for bind to wrap.
            val root = inflater.inflate(R.layout.issue_header, parent, false)
            // When parent is null, nothing is attached even if attachToParent is true.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }
    }
}
