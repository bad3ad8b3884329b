package com.evsanor.pressreader.android.radio.ui.widget

import android.content.Context

/** The page preview the radio shows when it plays the home feed rather than one issue. */
class HomeFeedRadioPagePreview(context: Context) : RadioPagePreview(context)
