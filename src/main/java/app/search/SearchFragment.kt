/*
 * Runs the publication search screen. In setupViews it gets SearchViewModel from the factory that
 * onAttach injected, and passes it the filter and onlyTitles arguments. It then collects the view
 * model's state and effect flows for as long as the view exists. Typed text reaches the view model
 * as SearchCharacter intents, and the back and clear icons send ClearSearch. Scrolling the results
 * or attaching a dialog drops focus from the search field.
 */
package app.search

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.zubeteandroid.R
import databinding.FragmentPublicationsSearchBinding
import app.di4.AppComponentHolder
import app.di4.AppComponentImpl
import kotlinx.coroutines.launch
import app.utils.FragmentCallbacks
import app.viewer.BaseBindingFragment

class SearchFragment(arguments: Bundle) : BaseBindingFragment<FragmentPublicationsSearchBinding>(arguments) {

    companion object {

        const val DEFAULT_INDEX = 0
    }

    /**
     * Assigned in onAttach and read in setupViews, so onAttach must run first or the lateinit
     * access throws.
     */
    lateinit var viewModelProvider: ViewModelProvider.Factory

    lateinit var viewModel: SearchViewModel

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentPublicationsSearchBinding
        get() = FragmentPublicationsSearchBinding::inflate

    val dialogActions = FragmentCallbacks().apply {
        attachAction = { _, _, _ ->
            binding.searchSearch.clearInputFocus()
        }
    }

    override fun setupViews(binding: FragmentPublicationsSearchBinding): Unit = with(binding) {
        // Scoped to the fragment's viewModelStore, so the instance outlives a view rebuild.
        viewModel = ViewModelProvider(viewModelStore, viewModelProvider)
            .get(SearchViewModel::class.java)

        // With no filter argument this falls back to Mode.All, and onlyTitles defaults to false.
        val filter = args.getParcelable<NewspaperFilter>("filter")
            ?: NewspaperFilter(NewspaperFilter.Mode.All)
        val onlyTitles = args.getBoolean("onlyTitles", false)
        viewModel.setup(
            filter,
            onlyTitles
        )

        // Both collectors are cancelled when the view lifecycle is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            SearchStateCollector.collect(viewLifecycleOwner, viewModel.readOnlyState, this@SearchFragment)
        }
        viewLifecycleOwner.lifecycleScope.launch {
            BackPressCollector.collect(viewLifecycleOwner, viewModel.effectFlow, this@SearchFragment)
        }

        // Observed with viewLifecycleOwner as lifecycle owner.
        viewModel.searchResult.observe(
            viewLifecycleOwner,
            Observer(SearchStartLogger)
        )

        val spacing = resources.getDimensionPixelOffset(R.dimen.publications_start_section_spacing)
        searchPublicationsView.setTopOffset(spacing)
        val listener = SearchScrollListener(this@SearchFragment)
        binding.searchPublicationsView.itemsRecycler.addOnScrollListener(listener)

        binding.searchSearch.apply {
            setText(viewModel.query)
            requestInputFocus()
            setListener(SearchListener(this@SearchFragment))
            setShowBackIcon(true)
            setOnBackClickListener { viewModel.setAction(SearchIntent.ClearSearch) }
            setOnClearClickListener { viewModel.setAction(SearchIntent.ClearSearch) }
        }
        // Registered here and removed in onDestroyView, so the two calls must stay paired.
        dialogRouter?.addBackStackListener(dialogActions)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        viewModelProvider = (AppComponentHolder.Instance.component() as AppComponentImpl).viewModelProviderFactory.get()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        dialogRouter?.removeBackStackListener(dialogActions)
    }
}
