package popups

import android.app.Dialog
import android.content.Context

/** The dialog that follows a choice made in an account dialog. */
open class FollowUpDialog(context: Context) : Dialog(context)
