/*
 * Ignores its Unit input and sets the root "/" to state 2.
 */
package app.media

internal class RefreshRootCallback(
    private val library: MediaLibrary
) : Function1<Unit, Unit?> {

    override fun invoke(unit: Unit) {
        library.updateState("/", 2)
    }
}
