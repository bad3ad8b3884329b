/*
 * Sets the bottom padding of the sections list from the right value scaled by screen density.
 */
package app.details.observers

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.zubeteandroid.R
import device.DeviceUtils

class SectionsPaddingUpdater(
    private val rootView: View
) : (Int, Int) -> Unit {

    override fun invoke(left: Int, right: Int) {
        val sectionList = rootView.findViewById<RecyclerView>(R.id.publications_sections)
        // Start, top and end stay as they are; right 8 at density 2.0 gives 16 px.
        sectionList.setPadding(
            sectionList.paddingStart,
            sectionList.paddingTop,
            sectionList.paddingEnd,
            (right * DeviceUtils.density).toInt()
        )
    }
}
