/*
 * Supplier that returns the fragment given at construction on every call.
 */
package app.fragment.listeners

import androidx.fragment.app.Fragment

class FragmentSupplierLambda(private val fragment: Fragment): Function0<Any?> {
    override fun invoke(): Any? {
        return fragment
    }
}
