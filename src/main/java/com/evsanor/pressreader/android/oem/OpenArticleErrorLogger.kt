/*
 * Passes each error to Logger.e under the fixed openArticle tag.
 */
package com.evsanor.pressreader.android.oem

import logging.Logger

object OpenArticleErrorLogger : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        Logger.e(error, TAG)
    }

    private const val TAG = "openArticle"
}
