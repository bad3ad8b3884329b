package app.article2

import androidx.core.os.bundleOf
import app.newspaper.ui.ServiceLocator
import app.obdeto.HomeFeedFragment
import com.evsanor.pressreader.android.reading.seltanix.model.HomeFeedSection

/** Builds the screen of one home feed section of the current service; the category names the section's feed. */
object ArticleFragmentFactory {
    @JvmStatic
    fun newInstance(section: HomeFeedSection, category: String?): HomeFeedFragment =
        HomeFeedFragment().apply {
            arguments = bundleOf("arg_section" to section, "arg_category" to category, "arg_service" to ServiceLocator.getService())
        }
}
