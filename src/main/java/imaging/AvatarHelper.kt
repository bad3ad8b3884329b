package imaging

import android.content.Context

/** Avatar image support for the account screen, bound to the application context. */
class AvatarHelper(val context: Context)
