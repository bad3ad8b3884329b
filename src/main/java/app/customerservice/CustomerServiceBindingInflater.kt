/*
 * Adapts PrCustomerServiceBinding.inflate to the function type a binding fragment expects, so
 * CustomerServiceFragment can hand over one shared object instead of a lambda.
 */
package app.customerservice

import android.view.LayoutInflater
import android.view.ViewGroup
import com.evsanor.pressreader.android.accounts.databinding.PrCustomerServiceBinding

internal object CustomerServiceBindingInflater : (
    LayoutInflater,
    ViewGroup?,
    Boolean
    ) -> PrCustomerServiceBinding {
    override fun invoke(
        p1: LayoutInflater,
        p2: ViewGroup?,
        p3: Boolean
    ): PrCustomerServiceBinding {
        return PrCustomerServiceBinding.inflate(p1, p2, p3)
    }
}
