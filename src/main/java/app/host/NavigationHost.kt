package app.host

import avatar.AvatarHost

/**
 * A tab screen that hosts its own child router: it navigates up inside it, cancels (asks before
 * deleting the account), and shows the user's avatar.
 */
interface NavigationHost : AvatarHost {
    fun onNavigateUp()

    fun onCancel()
}
