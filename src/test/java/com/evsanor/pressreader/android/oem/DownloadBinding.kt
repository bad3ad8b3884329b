package com.evsanor.pressreader.android.oem

import android.content.ComponentName
import com.evsanor.pressreader.android.core.downloading.DownloadService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/**
 * The app's download service, bound for a test whose issue is fetched as it opens; Robolectric
 * binds no service by itself. The caller destroys it after the test.
 */
fun bindDownloads(): ServiceController<DownloadService> {
    val app = RuntimeEnvironment.getApplication()
    val downloads = Robolectric.buildService(DownloadService::class.java).create()
    shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, DownloadService::class.java), downloads.get().onBind(null))
    return downloads
}
