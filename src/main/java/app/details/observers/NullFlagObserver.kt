/*
 * When the flag becomes null, refills locationPermissionGranted from the owner's current
 * hasLocationPermission; non-null values are ignored.
 */
package app.details.observers

class NullFlagObserver(private val owner: PublicationsFragment2) : (Boolean?) -> Unit {
    override fun invoke(value: Boolean?) {
        if (value == null) {
            owner.viewModel.locationPermissionGranted.value = owner.hasLocationPermission
        }
    }
}
