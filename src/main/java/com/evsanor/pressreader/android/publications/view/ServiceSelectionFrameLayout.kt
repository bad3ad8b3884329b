package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Root of the service selection row (service_selection_root); grid spacing decorations skip it
 * by its class, so it gets no extra cell spacing.
 */
class ServiceSelectionFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs)
