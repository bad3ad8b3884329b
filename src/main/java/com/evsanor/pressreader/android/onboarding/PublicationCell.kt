package com.evsanor.pressreader.android.onboarding

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** A publication in the onboarding picker: its cover, shown as selected while the reader has picked it. */
class PublicationCell @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs)
