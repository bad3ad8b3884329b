package app.fragments

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import app.di.AppInitializer
import app.library2.MyLibraryViewModel
import app.obdeto.ToolbarClickListener
import app.viewer.BaseFragment
import com.evsanor.pressreader.android.mylibrary.ToolbarActionsView
import com.evsanor.pressreader.android.oem.publications.view.DownloadedExpandedView
import com.evsanor.zubeteandroid.R
import com.google.android.material.appbar.AppBarLayout
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable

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

    private val viewDisposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_my_library_see_all, container, false)

    /**
     * The bar's back button pops the screen and its menu offers edit and cleanup; the grid shows
     * every downloaded issue, and the delete bar shows while issues are selected in edit mode.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp)
        toolbar.setNavigationOnClickListener(ToolbarClickListener(this, 3))
        view.findViewById<View>(R.id.menu).setOnClickListener(ActionClickListener(toolbar, this, 0))
        view.findViewById<AppBarLayout>(R.id.appbar).addOnOffsetChangedListener(ToolbarOffsetListener(this))

        val downloads = view.findViewById<DownloadedExpandedView>(R.id.downloaded_expanded_view)
        downloads.loadDownloads(model)
        val actions = view.findViewById<ToolbarActionsView>(R.id.toolbar_actions)
        actions.bind(model)
        val actionsVisibility = ToolbarVisibilityHandler(actions, downloads)
        viewDisposables.add(model.toolbarState.observeOn(AndroidSchedulers.mainThread()).subscribe { actionsVisibility(it) })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewDisposables.clear()
    }

    companion object
}
