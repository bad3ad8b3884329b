package e5

import android.content.Context
import android.graphics.Point
import device.DeviceUtils

/** The screen size in pixels of the display this context shows on. */
fun Context.getDeviceSize(): Point = DeviceUtils.getScreenSize(this)
