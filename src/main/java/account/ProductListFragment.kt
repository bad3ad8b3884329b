package account

import app.viewer.BaseFragment2

/** A product list screen: its buttons hand their action to the screen, which passes it on. */
abstract class ProductListFragment : BaseFragment2() {
    abstract fun dispatchAction(action: PublicationsViewModelContract)
}
