/*
 * Dialog fragment that shows the comment thread for one article. The host must assign article, and
 * optionally callbacks, before the binding is created, or the dialog dismisses itself. onAttach
 * sets the view-model factory that the viewModel delegate uses. onBindingCreated then loads the
 * default service's thread with the comment argument, routes thread events to a CommentsListener
 * built around this fragment, and caps the width on tablets. Attachments the user picks come back
 * through onActivityResult.
 */
package app.comments.ui

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import app.viewer.BaseDialogBindingFragment
import app.di4.AppComponentImpl
import app.di4.AppContainer
import app.di4.ComponentHolder
import app.ui.binding.CommentsBinding
import device.DeviceUtils
import util.ViewUtils
import com.evsanor.pressreader.android.reading.seltanix.comments.CommentsThreadView
import com.evsanor.zubeteandroid.R
import issue.layout.Article
import java.util.Objects

class CommentsFragment : BaseDialogBindingFragment<CommentsBinding>() {

    private val commentText by lazy { arguments?.getString(KEY_COMMENT) }

    private val newspaperMode by lazy {
        arguments?.getBoolean(KEY_NEWSPAPER_MODE) ?: false
    }

    private val viewModel: CommentsViewModel by viewModels { viewModelProvider }

    lateinit var article: Article

    var callbacks: Callbacks? = null

    override fun onBindingCreated(binding: CommentsBinding) {
        // With no article there is nothing to load; dismissAllowingStateLoss still works if the
        // state has already been saved.
        if (!this@CommentsFragment::article.isInitialized) {
            dismissAllowingStateLoss()
            return
        }

        ViewUtils.prepare(binding.root)
        val commentsThread = binding.commentsThread

        // Reading viewModel makes the lazy delegate create it here, which needs viewModelProvider
        // to be set already.
        Objects.requireNonNull(viewModel)
        val service = AppContainer.getInstance().serviceManager.getDefaultService()
        // A missing comment argument becomes an empty string, while a null default service throws.
        commentsThread.load(service!!, article, commentText.orEmpty())
        commentsThread.setListener(CommentsListener(this@CommentsFragment))

        // On tablets the thread is no wider than the sidebar size or the shorter screen side
        if (DeviceUtils.isTablet()) {
            val layoutParams = commentsThread.layoutParams
            val context = requireContext()

            val screenSize = DeviceUtils.getScreenSize(context)
            // For example, a 1200x1920 screen at scale 2 gives a desired width of 1400, so 1200 is
            // kept; at scale 1.5 the desired width is 1050, and that is used.
            var width = if (screenSize.x > screenSize.y) screenSize.y else screenSize.x
            val desiredWidth = (MAX_SIZE_OF_COMMENT_SIDEBAR * DeviceUtils.scale).toInt()
            if (desiredWidth <= width) {
                width = desiredWidth
            }

            layoutParams.width = width
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Returns early when there is no result Intent or it carries no URI; the safe call also
        // skips a null addCommentView.
        binding.commentsThread.addCommentView?.addAttachment(data?.data ?: return)
    }

    override fun bindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> CommentsBinding =
        { layoutInflater, container, attachToParent ->
            val rootView: CommentsThreadView =
                layoutInflater.inflate(
                    R.layout.dialog_fragment_comments_thread,
                    container,
                    false
                ) as CommentsThreadView

            if (attachToParent) {
                // The view is inflated without attaching and added by hand, so that inflate
                // returns the CommentsThreadView itself and not the container.
                container!!.addView(rootView)
            }

            CommentsBinding(rootView, rootView)
        }

    /** Told when a comment was added to an article, with the article's slug. */
    fun interface Callbacks {
        fun onSourceSelected(slug: String)
    }

    companion object {
        private const val KEY_COMMENT = "comment"
        private const val KEY_NEWSPAPER_MODE = "newspaper_mode"
        private const val MAX_SIZE_OF_COMMENT_SIDEBAR = 700
    }

    lateinit var viewModelProvider: ViewModelProvider.Factory

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // viewModelProvider is assigned only when ComponentHolder.component is non-null, but its
        // value comes from AppComponentHolder's sessionProvider.
        ComponentHolder.component?.also {
            viewModelProvider = app.di4.AppComponentHolder.Instance.component().sessionProvider.get()
        }
    }

}
