package com.evsanor.pressreader.android.core

import android.content.Context
import androidx.appcompat.app.AlertDialog

/**
 * Stands in for an alert asked for over a finishing activity: it is never shown.
 */
class ClosedActivityAlert(context: Context) : AlertDialog(context) {
    override fun show() {}
}
