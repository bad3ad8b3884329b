/*
 * Inflates the article layout, optionally attaches it to the parent, then resolves each required
 * view inside the article content container and wraps them in a ReadingFlowBinding nested in an
 * IncludeBinding. Each lookup throws NullPointerException naming the missing resource, so a layout
 * lacking any listed ID fails here at inflation rather than later. The root must be a LinearLayout
 * and the content container a FrameLayout, or the casts below throw.
 */
package app.article2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import androidx.viewpager2.widget.ViewPager2
import app.ui.binding.IncludeBinding
import app.ui.binding.ReadingFlowBinding
import com.evsanor.pressreader.android.reading.seltanix.views.AnimatedPagePreview
import com.evsanor.pressreader.android.reading.seltanix.views.ArticleToolsBlock
import com.evsanor.zubeteandroid.R

/** Inflates the article fragment layout and binds its required views. */
object ArticleBindingInflater :
    (LayoutInflater, ViewGroup?, Boolean) -> IncludeBinding {
    override fun invoke(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attach: Boolean
    ): IncludeBinding {
        // The parent is passed only so layout params can be resolved against it; attaching is done
        // by hand below.
        val root = inflater.inflate(R.layout.fragment_articleview, parent, false)
        if (attach) {
            // A non-null parent is required whenever attach is true; a null parent throws here.
            parent!!.addView(root)
        }
        // The content container is looked up under the root, and all later lookups are scoped to
        // it, so every listed view must sit inside it.
        val content = ViewBindings.findChildViewById<View>(root, R.id.article_content)
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(R.id.article_content)
            )

        // Looks up a required child of the article content, failing with the missing view's resource name
        fun <T : View> requireChild(id: Int): T =
            ViewBindings.findChildViewById<T>(content, id)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + content.resources.getResourceName(id)
                )

        // Lookups run in this order, so the first missing ID is the one reported.
        val adBackground = requireChild<ImageView>(R.id.adBackground)
        val adClose = requireChild<ImageView>(R.id.adClose)
        val adFrame = requireChild<FrameLayout>(R.id.adFrame)
        val adFrameLayout = requireChild<FrameLayout>(R.id.adFrameLayout)
        // The title views are only required to be present
        requireChild<TextView>(R.id.article_title)
        requireChild<TextView>(R.id.article_title_img)
        val articleTools = requireChild<ArticleToolsBlock>(R.id.article_tools_block)
        val bNext = requireChild<ImageView>(R.id.b_next)
        val bPrevious = requireChild<ImageView>(R.id.b_previous)
        val bannerHolderBottom = requireChild<FrameLayout>(R.id.banner_holder_bottom)
        val bottomToolbar = requireChild<ConstraintLayout>(R.id.bottom_toolbar)
        // The hashtag view is only required to be present
        requireChild<TextView>(R.id.hashtag)
        val pagePreview = requireChild<AnimatedPagePreview>(R.id.page_preview)
        val progress = requireChild<ProgressBar>(R.id.progress)
        // The content is cast only after all its children are found; this same FrameLayout is
        // passed twice to ReadingFlowBinding, as its first and thirteenth argument.
        val contentLayout = content as FrameLayout
        val toolbar = requireChild<Toolbar>(R.id.toolbar)
        val viewPager = requireChild<ViewPager2>(R.id.view_pager)
        // The root is passed twice to IncludeBinding, as its first and third argument.
        val layout = root as LinearLayout
        return IncludeBinding(
            layout,
            ReadingFlowBinding(
                contentLayout,
                adBackground,
                adClose,
                adFrame,
                adFrameLayout,
                articleTools,
                bNext,
                bPrevious,
                bannerHolderBottom,
                bottomToolbar,
                pagePreview,
                progress,
                contentLayout,
                toolbar,
                viewPager,
            ),
            layout,
        )
    }
}
