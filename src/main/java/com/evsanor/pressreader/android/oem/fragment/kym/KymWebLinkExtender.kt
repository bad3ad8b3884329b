/*
 * Builds web-view URLs that carry device and app details. extendRichMediaLink appends query
 * parameters to links that contain param=1. webContentUrl assembles a path-based content URL from
 * configuration, page, publication and account. Both read fields captured once at construction (OS
 * release, package name, default locale, app version name). Both also use getDimension, which
 * converts the display size to density-independent units as "WxH".
 */
package com.evsanor.pressreader.android.oem.fragment.kym

import android.content.Context
import android.net.Uri
import android.os.Build
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.catalog.Publication
import device.DeviceUtils
import app.kym.KymClient
import app.di4.AppContainer
import app.storage2.RichMediaLinkExtender
import app.ui.PageName
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

class KymWebLinkExtender(
    private val context: Context,
    private val appToken: KymClient,
    private val serviceManager: ServiceManager
) : RichMediaLinkExtender {

    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    /**
     * The marker is a plain substring test; any other URL is returned untouched.
     */
    override fun extendRichMediaLink(url: String, cid: String, issueDate: Date): String =
        if (url.contains("param=1")) {
            Uri.parse(url).buildUpon().apply {
                appendQueryParameter("OS", OS_ANDROID)
                appendQueryParameter("OSVersion", androidVersion)
                appendQueryParameter("appID", packageName)
                appendQueryParameter("webviewName", "reading")
                appendQueryParameter("locale", locale)
                appendQueryParameter("dimension", getDimension(context))
                // The token is requested for the WEBVIEW channel each time a link is extended.
                appendQueryParameter("appToken", appToken.getToken(KymClient.Channel.WEBVIEW))
                // Locale.US keeps the yyyyMMdd digits independent of the device locale.
                appendQueryParameter("issueDate", SimpleDateFormat("yyyyMMdd", Locale.US).format(issueDate))
                appendQueryParameter("cid", cid)
            }.build().toString()
        } else {
            url
        }

    /**
     * A given width is treated as pixels and divided by density, for example 1080 at density 3.0
     * gives "360"; without it the full "WxH" dimension is used.
     */
    fun webContentUrl(pageName: PageName, publication: Publication?, width: Int? = null): String =
        serviceManager.defaultService.let { service ->
            val anonymous = service?.isDeviceAccount == true
            "${AppContainer.getInstance().appConfiguration.webContent.url}/apphtml" +
                    "/htmlview" +
                    "/${pageName.value}/$locale" +
                    "/${width?.let { (it / DeviceUtils.density).toInt().toString() } ?: getDimension(context)}" +
                    "/$OS_ANDROID" +
                    "/$androidVersion" +
                    "/$packageName" +
                    "/$appVersionName" +
                    "/${if (anonymous) "" else service?.updatedTime}" +
                    "/${publication?.issueDate?.let { SimpleDateFormat("yyyyMMdd", Locale.US).format(it) } ?: ""}" +
                    "/${publication?.publisher ?: publication?.linkedCid ?: ""}" +
                    "/" +
                    (publication?.cid ?: "") + "/"
        }

    /**
     * Example: 1080 by 2340 pixels at density 3.0 gives "360x780"; toInt truncates fractions.
     */
    private fun getDimension(context: Context) = DeviceUtils.getDisplaySize(context).let {
        "${(it.x / DeviceUtils.density).toInt()}x${(it.y / DeviceUtils.density).toInt()}"
    }

    companion object {
        /**
         * Sent both as the OS query parameter and as a path segment.
         */
        const val OS_ANDROID = "1"
    }

    /**
     * These initializers run at construction in declaration order, so each value is fixed for the
     * lifetime of the instance.
     */
    private val androidVersion = Build.VERSION.RELEASE
    private val packageName = context.packageName
    private val locale = Locale.getDefault().toString()
    private val appVersionName = context.packageManager
        .getPackageInfo(packageName, 0).versionName

}
