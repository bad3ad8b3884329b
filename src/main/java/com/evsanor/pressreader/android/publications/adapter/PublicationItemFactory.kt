/*
 * Builds PublicationItem cover cells for the base adapter, giving each cell the title, filter mode
 * and cell size passed to this factory plus the base adapter's disposables, border and smart
 * flags.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.graphics.Point
import app.newspaper.cover.CoverCell
import app.store.ui.BaseAdapter2
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.Publication
import io.reactivex.rxjava3.disposables.CompositeDisposable

class PublicationItemFactory(private val title: String, private val cellSize: Point?, private val filter: NewspaperFilter.Mode?, disposables: CompositeDisposable?) : BaseAdapter2(title, cellSize, true, disposables, filter) {

    override fun createItem(newspaper: Publication): CoverCell {
        // cellSize must be non-null by now: a null size throws on the first item created, not when
        // the factory is built.
        return PublicationItem(newspaper, title, filter, disposables, cellSize!!.x, cellSize.y, showBorder, smartEnabled)
    }
}
