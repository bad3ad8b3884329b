package com.evsanor.pressreader.android.newspaperview

import android.content.Context
import android.util.AttributeSet

/**
 * The navigation panel as the reader puts it in its side drawer (phones, and tablets next to the
 * panel over the page).
 */
class NewspaperViewNavigationInDrawerPanel(context: Context, attrs: AttributeSet?) :
    NewspaperViewNavigationPanel(context, attrs)
