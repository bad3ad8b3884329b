package dialogs

import android.app.Dialog
import android.content.Context

/** A dialog about the user's account, shown on its host context. */
open class AccountDialog(val hostContext: Context) : Dialog(hostContext)
