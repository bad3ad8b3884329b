/*
 * Wraps the all-settings layout, whose root is a ScrollView, and splits its views into one holder
 * per section. Every holder searches the whole tree from the root, so the ids must be distinct
 * across sections, which their section prefixes provide. inflate builds the layout and passes its
 * root to bind, and bind alone wraps a view that is already inflated. The holders are built once,
 * when the binding is constructed, and after that the fields only hand out the views they found.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.evsanor.pressreader.android.settings.ui.view.SettingsItemView
import com.evsanor.zubeteandroid.R

/** Binding for fragment_settings_all: one group of rows per settings section. */
class FragmentSettingsAllBinding private constructor(private val rootView: ScrollView) : ViewBinding {
    /**
     * The holders are built in this order during construction, each searching the full tree. None
     * of their fields is nullable, so a layout missing any id fails here rather than later.
     */
    val debug = DebugGroup(rootView)
    val general = GeneralGroup(rootView)
    val reading = ReadingGroup(rootView)
    val hotspot = HotspotGroup(rootView)
    val info = InfoGroup(rootView)
    val publishers = PublishersGroup(rootView)
    val optionsGroup = OptionsGroupGroup(rootView)
    val serviceGroup = ServiceGroupGroup(rootView)

    /**
     * Every holder has this shape: the section's LinearLayout container, a title TextView and a
     * divider, followed by its rows as SettingsItemView.
     */
    class DebugGroup(root: View) {
        val container: LinearLayout = root.findViewById(R.id.settings_debug)
        val tvTitle: TextView = root.findViewById(R.id.settings_debug_title)
        val divider: View = root.findViewById(R.id.settings_debug_divider)
        val itemService: SettingsItemView = root.findViewById(R.id.settings_debug_item_service)
        val itemDebugEnabled: SettingsItemView = root.findViewById(R.id.settings_debug_item_debug_enabled)
        val itemReset: SettingsItemView = root.findViewById(R.id.settings_debug_item_reset)
        val itemExport: SettingsItemView = root.findViewById(R.id.settings_debug_item_export)
        val itemClearLogs: SettingsItemView = root.findViewById(R.id.settings_debug_item_clear_logs)
        val itemCommand: SettingsItemView = root.findViewById(R.id.settings_debug_item_command)
    }

    /**
     * The largest section, with eleven rows after the title and the divider.
     */
    class GeneralGroup(root: View) {
        val container: LinearLayout = root.findViewById(R.id.settings_general)
        val tvTitle: TextView = root.findViewById(R.id.settings_general_title)
        val divider: View = root.findViewById(R.id.settings_general_divider)
        val itemStartScreen: SettingsItemView = root.findViewById(R.id.settings_general_item_start_screen)
        val itemTips: SettingsItemView = root.findViewById(R.id.settings_general_item_tips)
        val itemRemoveIssues: SettingsItemView = root.findViewById(R.id.settings_general_item_remove_issues)
        val itemStoragePath: SettingsItemView = root.findViewById(R.id.settings_general_item_storage_path)
        val itemFavorites: SettingsItemView = root.findViewById(R.id.settings_general_item_favorites)
        val itemDelivery: SettingsItemView = root.findViewById(R.id.settings_general_item_delivery)
        val itemInternalStorage: SettingsItemView = root.findViewById(R.id.settings_general_item_internal_storage)
        val itemAccordion: SettingsItemView = root.findViewById(R.id.settings_general_item_accordion)
        val itemDataManagement: SettingsItemView = root.findViewById(R.id.settings_general_item_data_management)
        val itemNotifications: SettingsItemView = root.findViewById(R.id.settings_general_item_notifications)
        val itemTheme: SettingsItemView = root.findViewById(R.id.settings_general_item_theme)
    }

    /**
     * Seven rows. The full-screen highlight row has an id of its own, separate from the
     * full-screen row.
     */
    class ReadingGroup(root: View) {
        val container: LinearLayout = root.findViewById(R.id.settings_reading)
        val tvTitle: TextView = root.findViewById(R.id.settings_reading_title)
        val divider: View = root.findViewById(R.id.settings_reading_divider)
        val itemSmartZoom: SettingsItemView = root.findViewById(R.id.settings_reading_item_smart_zoom)
        val itemPelriDor: SettingsItemView = root.findViewById(R.id.settings_reading_item_pelri_dor)
        val itemTts: SettingsItemView = root.findViewById(R.id.settings_reading_item_tts)
        val itemFullScreen: SettingsItemView = root.findViewById(R.id.settings_reading_item_full_screen)
        val itemFullScreenHighlight: SettingsItemView = root.findViewById(R.id.settings_reading_item_full_screen_highlight)
        val itemSleep: SettingsItemView = root.findViewById(R.id.settings_reading_item_sleep)
        val itemTranslation: SettingsItemView = root.findViewById(R.id.settings_reading_item_translation)
    }

    /**
     * Three rows, all looked up by ids starting with settings_hotspot_item_.
     */
    class HotspotGroup(root: View) {
        val container: LinearLayout = root.findViewById(R.id.settings_hotspot)
        val tvTitle: TextView = root.findViewById(R.id.settings_hotspot_title)
        val divider: View = root.findViewById(R.id.settings_hotspot_divider)
        val itemHotspot: SettingsItemView = root.findViewById(R.id.settings_hotspot_item_hotspot)
        val itemLocation: SettingsItemView = root.findViewById(R.id.settings_hotspot_item_location)
        val itemSponsors: SettingsItemView = root.findViewById(R.id.settings_hotspot_item_sponsors)
    }

    /**
     * Five rows, from the about row through the terms row.
     */
    class InfoGroup(root: View) {
        val container: LinearLayout = root.findViewById(R.id.settings_info)
        val tvTitle: TextView = root.findViewById(R.id.settings_info_title)
        val divider: View = root.findViewById(R.id.settings_info_divider)
        val itemAbout: SettingsItemView = root.findViewById(R.id.settings_info_item_about)
        val itemVersion: SettingsItemView = root.findViewById(R.id.settings_info_item_version)
        val itemOss: SettingsItemView = root.findViewById(R.id.settings_info_item_oss)
        val itemPrivacy: SettingsItemView = root.findViewById(R.id.settings_info_item_privacy)
        val itemTerms: SettingsItemView = root.findViewById(R.id.settings_info_item_terms)
    }

    /**
     * Holds a single row besides its title and divider, as do the two holders below.
     */
    class PublishersGroup(root: View) {
        val container: LinearLayout = root.findViewById(R.id.settings_publishers)
        val tvTitle: TextView = root.findViewById(R.id.settings_publishers_title)
        val divider: View = root.findViewById(R.id.settings_publishers_divider)
        val itemContact: SettingsItemView = root.findViewById(R.id.settings_publishers_item_contact)
    }

    /**
     * Its row is named selectionItem rather than item-something, and its id ends in
     * _selection_item.
     */
    class OptionsGroupGroup(root: View) {
        val container: LinearLayout = root.findViewById(R.id.settings_options_group)
        val tvTitle: TextView = root.findViewById(R.id.settings_options_group_title)
        val divider: View = root.findViewById(R.id.settings_options_group_divider)
        val selectionItem: SettingsItemView = root.findViewById(R.id.settings_options_group_selection_item)
    }

    /**
     * Its row is named serviceItem, and its id ends in _service_item.
     */
    class ServiceGroupGroup(root: View) {
        val container: LinearLayout = root.findViewById(R.id.settings_service_group)
        val tvTitle: TextView = root.findViewById(R.id.settings_service_group_title)
        val divider: View = root.findViewById(R.id.settings_service_group_divider)
        val serviceItem: SettingsItemView = root.findViewById(R.id.settings_service_group_service_item)
    }

    /**
     * Typed as ScrollView, so callers get the scrolling root without a cast.
     */
    override fun getRoot(): ScrollView = rootView

    companion object {
        /**
         * The cast throws ClassCastException when the view is not a ScrollView, so only the root
         * of this layout fits.
         */
        @JvmStatic
        fun bind(view: View) = FragmentSettingsAllBinding(view as ScrollView)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentSettingsAllBinding {
            // attachToRoot stays false so that the inflater returns the ScrollView itself and not
            // parent, which would fail the cast in bind.
            val root = inflater.inflate(R.layout.fragment_settings_all, parent, false)
            // When parent is null, nothing is attached even if attachToParent is true, and the
            // binding still wraps the detached root.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }
    }
}
