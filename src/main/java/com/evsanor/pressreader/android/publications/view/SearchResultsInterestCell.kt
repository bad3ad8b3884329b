/*
 * Builds, entirely in code, a card that shows an interest's name and a dimmed description over an
 * optional rounded, center-cropped image. The init block stacks a rounded image container under a
 * vertically centered text column, then resets the image so the card starts empty. setBitmap and
 * resetImage show or clear the image and toggle the custom state_with_image drawable state, which
 * the child views that duplicate parent state also pick up. setName sets the text and swaps the
 * card background for one of eight drawables chosen from a checksum of the name. An exact width
 * makes the card square.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.evsanor.pressreader.android.view.CornerRadiusUnits
import com.evsanor.pressreader.android.view.RoundedFrameLayout
import com.evsanor.zubeteandroid.R
import app.ui3.ContextCompat
import device.DeviceUtils
import app.ui3.ViewCompat
import java.util.zip.CRC32

class SearchResultsInterestCell @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val imageContainer: RoundedFrameLayout
    private var imageView: AppCompatImageView? = null

    private val nameView: TextView
    private val descriptionView: TextView

    /**
     * Records whether state_with_image is part of the drawable state; it changes only through
     * setHasIssueImage.
     */
    private var hasIssueImage = false
    private val issueImageState = intArrayOf(R.attr.state_with_image)

    init {
        // Starts with the first background; setName later replaces it with one chosen from the
        // name.
        background = ContextCompat.DrawableCompat.getDrawable(
                context,
                R.drawable.interest_search_card_bg1
        )

        imageContainer = RoundedFrameLayout(context).apply {
            // Duplicating parent state lets the container and its selectable background follow the
            // cell's pressed and image states.
            isDuplicateParentStateEnabled = true
            setCornerRadius(
                    (10 * DeviceUtils.density).toInt(),
                    CornerRadiusUnits.Type.ABSOLUTE
            )
        }

        imageView = AppCompatImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            foreground = ColorDrawable(0x79000000)
            visibility = View.INVISIBLE
        }

        imageContainer.addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        addView(imageContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        // Puts the image view and the drawable state into the no-image state before the text layer
        // is added on top.
        resetImage()


        val textLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }
        nameView = createTextView(context).apply {
            setTextColor(ContextCompat.Colors.getColor(context, R.color.white))
        }

        descriptionView = createTextView(context).apply {
            // The description is drawn at half opacity and 12sp, below the name in the same
            // column.
            alpha = 0.5f
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        }

        val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        textLayout.addView(nameView, lp)
        textLayout.addView(descriptionView, lp)

        addView(textLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER_VERTICAL
        })

        val value = TypedValue()
        // Resolves the theme's selectableItemBackground to a resource id, which gives the
        // container touch feedback.
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, value, true)
        imageContainer.setBackgroundResource(value.resourceId)
    }

    /**
     * Refreshes the drawable state only on a real change, which makes onCreateDrawableState add or
     * drop the extra state.
     */
    private fun setHasIssueImage(imageAvailable: Boolean) {
        if (hasIssueImage != imageAvailable) {
            hasIssueImage = imageAvailable
            refreshDrawableState()
        }
    }

    private fun setLTRLayoutDirection(view: View) {
        ViewCompat.LayoutDirectionCompat.setLayoutDirection(view, View.LAYOUT_DIRECTION_LTR)
    }

    /**
     * Each text view is forced left-to-right, centered and limited to two lines with an end
     * ellipsis. It also gets a half-transparent black shadow with a 4dp radius and a 2dp downward
     * offset.
     */
    private fun createTextView(context: Context) = TextView(context).apply {
        setLTRLayoutDirection(this)
        val draggedSize = (5 * DeviceUtils.density).toInt()
        setPadding(draggedSize, 0, draggedSize, (2 * DeviceUtils.density).toInt())
        setTextColor(Color.WHITE)
        gravity = Gravity.CENTER_HORIZONTAL
        maxLines = 2
        ellipsize = TextUtils.TruncateAt.END
        typeface = Typeface.create("sans-serif", Typeface.NORMAL)
        isDuplicateParentStateEnabled = true
        setShadowLayer((4 * DeviceUtils.density).toInt().toFloat(), 0f,
                (2 * DeviceUtils.density).toInt().toFloat(), Color.argb(127, 0, 0, 0))
    }


    /**
     * Hides and clears the image and drops the extra state. jumpDrawablesToCurrentState skips
     * transition animations, so a reused cell changes at once.
     */
    fun resetImage() {
        imageView?.visibility = View.INVISIBLE
        imageView?.setImageDrawable(null)
        setHasIssueImage(false)
        jumpDrawablesToCurrentState()
    }

    /**
     * Asks the superclass for one extra slot so that state_with_image can be merged into the array
     * it returns.
     */
    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        if (hasIssueImage) {
            val drawableState = super.onCreateDrawableState(extraSpace + 1)
            mergeDrawableStates(drawableState, issueImageState)
            return drawableState
        } else {
            return super.onCreateDrawableState(extraSpace)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // An exact width is reused as the height, so a cell laid out 300px wide is measured 300px
        // tall. Other width modes measure normally.
        if (View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    /**
     * Counterpart of resetImage: shows the bitmap and adds state_with_image.
     */
    fun setBitmap(bitmap: Bitmap) {
        imageView?.visibility = View.VISIBLE
        imageView?.setImageBitmap(bitmap)
        setHasIssueImage(true)
        jumpDrawablesToCurrentState()
    }

    fun setName(name: CharSequence) {
        nameView.text = name

        val context = context
        // Pick a stable background for the name from its CRC32 checksum
        val crc = CRC32()
        crc.update(name.toString().toByteArray(Charsets.UTF_8))
        // The same name always maps to the same drawable. For example, a checksum of 19 gives 19 %
        // 8 = 3, which selects the fourth background.
        val index = (crc.value % BACKGROUNDS.size).toInt()
        val rand = BACKGROUNDS[if (index < 0) -index else index]
        background = ContextCompat.DrawableCompat.getDrawable(context, rand)
    }

    companion object {
        private val BACKGROUNDS = listOf(
                R.drawable.interest_search_card_bg1, R.drawable.interest_search_card_bg2,
                R.drawable.interest_search_card_bg3, R.drawable.interest_search_card_bg4,
                R.drawable.interest_search_card_bg5, R.drawable.interest_search_card_bg6,
                R.drawable.interest_search_card_bg7, R.drawable.interest_search_card_bg8)
    }

    /**
     * These getters return the inner views themselves, not their text or bitmap.
     */
    fun getName() = nameView

    fun getImage() = imageView

    fun getDescription() = descriptionView
}
