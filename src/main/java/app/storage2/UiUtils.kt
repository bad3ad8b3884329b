/*
 * Provides chainable FragmentTransaction animation helpers and an Activity shortcut to the system
 * settings page for this app. The JvmName annotation lets Java callers use these as static methods
 * of UiUtils.
 */
@file:JvmName("UiUtils")

package app.storage2

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.fragment.app.FragmentTransaction
import device.DeviceUtils
import com.evsanor.zubeteandroid.R

fun FragmentTransaction.withFadeTransition(): FragmentTransaction {
    this.setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
    return this
}

/**
 * Tablets get the scale-fade animation pair. Every other device falls back to the slide-down pair.
 */
fun FragmentTransaction.withScaleFadeTransition(): FragmentTransaction {
    if (DeviceUtils.isTablet()) {
        this.setCustomAnimations(
            R.anim.scale_fade_in, R.anim.scale_fade_out
        )
    } else {
        this.withSlideDownTransition()
    }
    return this
}

fun FragmentTransaction.withSlideDownTransition(): FragmentTransaction {
    this.setCustomAnimations(
        R.anim.slide_down_in, R.anim.slide_down_out
    )

    return this
}

/**
 * The package URI points the system details screen at this app's own entry.
 */
fun Activity.openAppSettings() {
    val packageName = this.packageName

    val intent = Intent()
    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
    intent.data = Uri.fromParts("package", packageName, null)
    startActivity(intent)
}
