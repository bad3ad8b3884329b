package app.mylibrary

class SetStringLambda(private val viewModel: MyLibraryViewModel) : (String) -> Unit {
    /**
     * Takes a string only to fit the callback type; the value is dropped.
     */
    override fun invoke(str: String) {
        // The value is not stored.
    }
}
