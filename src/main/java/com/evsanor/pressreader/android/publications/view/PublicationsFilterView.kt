package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.catalog6.Category
import app.catalog6.Country
import app.catalog6.Language
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.books.data.model.BookCategory
import com.evsanor.pressreader.android.publications.model.Region
import com.evsanor.zubeteandroid.R

/**
 * Panel listing one level of filters (categories, countries, languages, regions or book
 * categories) under a header; picks go to the listener. In overlay mode it floats over the list,
 * otherwise it is docked at the bottom.
 */
class PublicationsFilterView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    interface FilterViewListener {
        fun onCategoryFilterChanged(category: Category, parentFilter: NewspaperFilter?)
        fun onRegionSelected(region: Region)
        fun onLanguageSelected(language: Language, parentFilter: NewspaperFilter)
        fun onCountrySelected(country: Country, parentFilter: NewspaperFilter)
        fun onBookCategorySelected(bookCategory: BookCategory, parentFilter: NewspaperFilter)
        fun onDismiss()
        fun onFilterClick() {}
    }

    @JvmField
    var listener: FilterViewListener? = null
    var isOverlayMode: Boolean = false
    val container: ViewGroup
    private val header: TextView
    private val items: RecyclerView

    init {
        LayoutInflater.from(context).inflate(R.layout.publications_filter_view, this)
        container = findViewById(R.id.filters_container)
        header = findViewById(R.id.title)
        items = findViewById(R.id.publications_filter_items_view)
        items.layoutManager = LinearLayoutManager(context)
        findViewById<View>(R.id.searchClose).setOnClickListener { listener?.onDismiss() }
    }

    fun setListener(listener: FilterViewListener?) {
        this.listener = listener
    }

    /** Shows the title over the items, replacing the items' divider with the one given. */
    fun setHeader(title: String, decoration: RecyclerView.ItemDecoration?) {
        header.text = title
        while (items.itemDecorationCount > 0) items.removeItemDecorationAt(0)
        if (decoration != null) items.addItemDecoration(decoration)
    }
}
