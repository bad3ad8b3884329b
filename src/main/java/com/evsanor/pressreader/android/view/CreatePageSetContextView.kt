package com.evsanor.pressreader.android.view

import android.content.Context
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import app.model.PageInfo
import com.evsanor.pressreader.android.core.Service
import com.evsanor.zubeteandroid.R
import com.google.gson.JsonElement
import device.DeviceUtils
import menu.MenuAdapter
import menu.MenuItem2

/**
 * The article context menu with page-set creation: a strip of the issue's pages to pick from
 * (starting with the current page), the menu items below it and a save button that hands the
 * picked pages to the [listener].
 */
class CreatePageSetContextView(
    context: Context,
    val items: List<MenuItem2>,
    /** The publication the menu is shown for; kept for the listener, not read here. */
    val publicationInfo: Any?,
    val articleViewStyle: Int,
    val pageInfo: PageInfo?,
    val listener: Listener,
    val service: Service?,
    /** Whether the pages may be saved to a collection (the save button is shown). */
    val collectionsEnabled: Boolean
) : LinearLayout(context) {

    /** What the view reports: a chosen menu item and a page set to save. */
    interface Listener {
        fun onMenuItemSelected(item: MenuItem2, position: Int)

        fun onSavePageSet(pages: Set<Int>, pageInfo: PageInfo?)
    }

    /** The 1-based number of the page the menu was opened on. */
    @JvmField
    var currentPage: Int = pageInfo?.pageNumber?.takeIf { it > 0 } ?: 1

    /** The picked page numbers, in picking order. */
    val selectedPages = LinkedHashSet<Int>()

    @JvmField
    val pageSetView: PagesView = PagesView(context, null)

    private val menuList = ListView(context)
    private val saveButton = Button(context)

    init {
        orientation = VERTICAL
        val stripHeight = (PAGE_STRIP_HEIGHT_DP * DeviceUtils.density).toInt()
        addView(pageSetView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, stripHeight))
        pageSetView.setListener(object : PagesView.PageSelectionListener {
            override fun onPagesSelected(selectedPages: Set<Int>) = applyPageSet(selectedPages)
        })

        saveButton.setText(R.string.btn_save)
        saveButton.setOnClickListener {
            // Nothing picked saves the current page alone.
            val pages = if (selectedPages.isEmpty()) setOf(currentPage) else LinkedHashSet(selectedPages)
            listener.onSavePageSet(pages, pageInfo)
        }
        saveButton.visibility = if (collectionsEnabled) VISIBLE else GONE
        addView(saveButton, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        menuList.adapter = MenuAdapter(context, items)
        menuList.setOnItemClickListener { _, _, position, _ ->
            listener.onMenuItemSelected(items[position], position)
        }
        addView(menuList, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        applyPageSet(setOf(currentPage))
        pageInfo?.issueId?.let { pageSetView.setIssue(it) }
    }

    /** Replaces the picked pages and shows them as selected in the strip. */
    fun applyPageSet(pages: Set<Int>) {
        selectedPages.clear()
        selectedPages.addAll(pages)
        pageSetView.setSelectedPages(LinkedHashSet(selectedPages))
        saveButton.isEnabled = selectedPages.isNotEmpty()
    }

    companion object {
        /** Height of the page strip. */
        const val PAGE_STRIP_HEIGHT_DP = 120

        /** Scale of a page thumbnail in the strip relative to the page preview. */
        @JvmField
        val SCALE = 0.5f

        /** Extra scale applied to thumbnails (1: none). */
        @JvmField
        var scaleFactor = 1f

        /**
         * Copies the members of a JSON object reply (as text, or "" for JSON null) into [map] and
         * returns the same map; a null map or a reply that is not an object leaves it unchanged.
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun same(view: CreatePageSetContextView, map: HashMap<*, *>?, json: JsonElement?): HashMap<*, *>? {
            if (map == null || json == null || !json.isJsonObject) return map
            val target = map as HashMap<String, String>
            for ((key, value) in json.asJsonObject.entrySet()) {
                target[key] = if (value.isJsonNull) "" else if (value.isJsonPrimitive) value.asString else value.toString()
            }
            return map
        }
    }
}
