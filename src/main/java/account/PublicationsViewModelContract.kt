package account

/** The actions a product list screen's buttons send. */
sealed class PublicationsViewModelContract {
    object Catalog : PublicationsViewModelContract()
    object AddAccount : PublicationsViewModelContract()
    object Publications : PublicationsViewModelContract()
    object NewPublication : PublicationsViewModelContract()
}
