package com.evsanor.pressreader.android.view

/** How a corner radius is given: in pixels, or as a fraction of the view's shorter side. */
object CornerRadiusUnits {
    enum class Type {
        ABSOLUTE,
        RELATIVE
    }
}
