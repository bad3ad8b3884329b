package app.fragments

import android.util.TypedValue
import app.di.AppInitializer
import app.library2.MyLibraryViewModel
import app.viewer.BaseFragment

/**
 * The full list of one My Library group; its toolbar's back action pops it from its router.
 */
class MyLibrarySeeAllFragment : BaseFragment() {

    /** The library's items, selection and edit mode, from the same component as LibraryFragment's. */
    fun getViewModel(): MyLibraryViewModel = model

    private val model: MyLibraryViewModel by lazy { AppInitializer.componentHolder.get()!!.createInfo() }

    /** How far the title moves right as the bar collapses: past the 56dp back button. */
    val titleOffset: Float get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56f, resources.displayMetrics)

    /** Title text size (px) of the collapsed bar, and of the expanded one. */
    val collapsedTitleSize: Float get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20f, resources.displayMetrics)
    val expandedTitleSize: Float get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 28f, resources.displayMetrics)

    companion object
}
