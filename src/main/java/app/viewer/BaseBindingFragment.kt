/*
 * Holds a view binding for the lifetime of a fragment's view: the final onCreateView inflates it
 * through the subclass's bindingInflater, onViewCreated passes it to setupViews, and onDestroyView
 * runs the onDestroyBinding hook before dropping it.
 */
package app.viewer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

abstract class BaseBindingFragment<B : ViewBinding>(bundle: Bundle? = null) : BaseFragment(bundle) {
    private var _binding: B? = null
    /**
     * Throws outside the span from onCreateView to onDestroyView, since the binding is null before
     * inflation and after release.
     */
    val binding: B
        get() = _binding ?: throw RuntimeException("BaseBindingFragment: _binding is null")

    abstract val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> B

    protected abstract fun setupViews(binding: B)

    // called on the binding right before it is released
    protected open fun B.onDestroyBinding() {}

    final override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = bindingInflater.invoke(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding.onDestroyBinding()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //setup views and listeners
        setupViews(binding)
    }
}
