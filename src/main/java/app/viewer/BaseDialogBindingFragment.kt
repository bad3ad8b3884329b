/*
 * Keeps a view binding alive only between view creation and destruction: onCreateView inflates it
 * through the subclass's factory, onViewCreated hands it to onBindingCreated, and onDestroyView
 * clears it.
 */
package app.viewer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

abstract class BaseDialogBindingFragment<B : ViewBinding> : BaseFragment() {

    private var _binding: B? = null
    /**
     * Throws when read before onCreateView or after onDestroyView.
     */
    val binding get() = _binding ?: throw RuntimeException("BaseDialogBindingFragment: _binding is null")

    abstract fun bindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> B
    abstract fun onBindingCreated(binding: B)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = bindingInflater().invoke(inflater, container, false)
        return binding.root
    }

    final override fun onDestroyView() {
        super.onDestroyView()
        // Reading the getter fails here if no binding was ever set.
        binding // to throw exception if needed
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onBindingCreated(binding)
    }

}
