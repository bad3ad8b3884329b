package dialog

import androidx.fragment.app.DialogFragment

/** A plain dialog whose close button dismisses it. */
open class SimpleDialog : DialogFragment()
