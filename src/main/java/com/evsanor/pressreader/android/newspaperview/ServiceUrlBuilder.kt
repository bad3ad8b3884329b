/*
 * Builds a reading-service URL by filling the template from the reading settings with the account
 * and activation ids.
 */
package com.evsanor.pressreader.android.newspaperview

import com.evsanor.pressreader.android.core.Service
import config.AppConfiguration
import po.UrlUtils

class ServiceUrlBuilder(val readingSettings: AppConfiguration.ReadingSettings) {
    fun buildUrl(activationInfo: Service): String {
        val updatedTime = activationInfo.updatedTime
        // A nonzero updatedTime is used as the account id; when it is 0, both placeholders get the
        // activation id.
        val accountId = if (updatedTime != 0L) updatedTime.toString() else activationInfo.getActivationId()
        val url = UrlUtils.expand(
            readingSettings.urlTemplate,
            mapOf(
                "{account_id}" to accountId,
                "{activation_id}" to activationInfo.getActivationId()
            )
        )
        return url
    }
}
