/*
 * Builds the section list in code as a vertical LinearLayout of six text rows. sectionIndex names
 * the highlighted row. A tap updates sectionIndex, re-marks every row and tells the target set
 * through setTarget. The rows list holds views only from onCreateView until onDestroyView.
 */
package app.settings3

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.evsanor.zubeteandroid.R

/**
 * The section list of the two-pane settings screen; a tap opens that section (numbered from 1) in
 * the target and marks it selected.
 */
class SettingsMenuFragment : Fragment() {

    interface Listener {
        fun openSection(section: Int)
    }

    /** The selected entry, counted from 0. */
    var sectionIndex = 0
    /**
     * May be null, and then a tap only moves the highlight.
     */
    private var target: Listener? = null
    private val rows = ArrayList<TextView>()

    fun setTarget(listener: Listener?) {
        target = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        // This order fixes the section numbers: general is section 1 and debug is section 6.
        val titles = listOf(
            R.string.settings_general, R.string.settings_reading, R.string.settings_hotspot,
            R.string.settings_information, R.string.settings_for_publisher, R.string.settings_debug
        )
        titles.forEachIndexed { index, title ->
            val row = TextView(requireContext())
            row.setText(title)
            row.setOnClickListener {
                sectionIndex = index
                updateSelection()
                // Sections count from 1, so the third row (index 2, hotspot) opens section 3.
                target?.openSection(index + 1)
            }
            rows.add(row)
            list.addView(row)
        }
        // Marks the row at sectionIndex, so an index set before the view is built shows at once.
        updateSelection()
        return list
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Without this, a rebuilt view would append new rows after the stale ones, and index 0
        // would no longer be the first visible row.
        rows.clear()
    }

    private fun updateSelection() {
        rows.forEachIndexed { index, row -> row.isSelected = index == sectionIndex }
    }
}
