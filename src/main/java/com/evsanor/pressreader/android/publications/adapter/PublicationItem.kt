/*
 * A cover cell for one publication that hands its settings straight to CoverCell, with a fixed
 * false for one flag, and switches the app container's storage on each time it binds a view.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.content.Context
import android.view.View
import app.di4.AppContainer
import app.newspaper.cover.CoverCell
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.Publication
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * A null mode reaches CoverCell as NewspaperFilter.Mode.All, so every cell has a concrete filter
 * mode.
 */
class PublicationItem(newspaper: Publication,
                      title: String,
                      mode: NewspaperFilter.Mode?,
                      disposables: CompositeDisposable, width: Int, height: Int,
                      showBorder: Boolean, smartEnabled: Boolean
) : CoverCell(newspaper,
        disposables,
        title,
        width,
        height,
        showBorder,
        false,
        smartEnabled,
        mode ?: NewspaperFilter.Mode.All) {

    override fun bindView(context: Context, view: View, animate: Boolean) {
        super.bindView(context, view, animate)
        // Set after the base binding has run, and on every bind rather than once when the cell is
        // built.
        AppContainer.peekInstance().storage.isEnabled = true
    }
}
