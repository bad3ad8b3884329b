/*
 * Builds the onboarding header by inflating its layout straight into this LinearLayout. It lets a
 * caller give the header's title and description views the same left and right margin in pixels.
 */
package com.evsanor.pressreader.android.oem.onboarding.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.evsanor.zubeteandroid.R

class PublicationsHeaderView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    init {
        LayoutInflater.from(context).inflate(R.layout.oem_onboarding_header, this)
    }

    /**
     * Both views' layout params must be MarginLayoutParams, or the cast throws. Top and bottom
     * margins are left unchanged.
     */
    fun setTextHorizontalMargin(margin: Int) {
        findViewById<View>(R.id.oem_onboarding_header).run {
            val layoutParams = layoutParams as MarginLayoutParams
            layoutParams.leftMargin = margin
            layoutParams.rightMargin = margin
        }
        findViewById<View>(R.id.oem_onboarding_header_description).run {
            val layoutParams = layoutParams as MarginLayoutParams
            layoutParams.leftMargin = margin
            layoutParams.rightMargin = margin
        }
    }
}
