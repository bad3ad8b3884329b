package sorting

import android.content.Context
import app.auth.AccountAction

/** Orders sign-in providers by their configured order, then by title as the user reads it. */
class SocialProviderComparator(private val context: Context) : Comparator<AccountAction> {
    override fun compare(first: AccountAction, second: AccountAction): Int {
        val byOrder = first.getOrder().compareTo(second.getOrder())
        if (byOrder != 0) return byOrder
        return first.getTitle().compareTo(second.getTitle(), ignoreCase = true)
    }
}
