/*
 * Each of title, subtitle, image and button makes one view and passes it through add, which
 * returns the builder so calls chain. A default of 0 or null leaves that setting at the view's own
 * value.
 */
package cardbuilder

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Builds a card in code: a vertical column to which each call appends a view, in call order.
 * The text alignment applies to every text of the card.
 */
class CardViewBuilder(val context: Context, private val textAlignment: Int) {

    val view = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }

    fun title(
        textRes: Int,
        marginTop: Int = 0,
        marginBottom: Int = 0,
        textSize: Float = 0f,
        typeface: Typeface? = null,
        color: Int = 0,
        maxLines: Int = Int.MAX_VALUE,
        id: Int = View.NO_ID
    ) = add(TextView(context).apply {
        setText(textRes)
        // The size is in raw pixels, not scaled units; 0 or less keeps the view's default size.
        if (textSize > 0f) setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textSize)
        if (typeface != null) this.typeface = typeface
        // A color of 0 counts as no color, so a fully transparent color cannot be set this way.
        if (color != 0) setTextColor(color)
        this.maxLines = maxLines
        // The qualified name is needed because the TextView's own textAlignment would otherwise
        // shadow the builder's field.
        this.textAlignment = this@CardViewBuilder.textAlignment
        this.id = id
    }, marginTop, marginBottom)

    fun subtitle(
        textRes: Int,
        marginTop: Int = 0,
        marginBottom: Int = 0,
        textColor: Int = 0,
        maxLines: Int = Int.MAX_VALUE,
        maxWidth: Int = 0,
        id: Int = View.NO_ID
    ) = add(TextView(context).apply {
        setText(textRes)
        if (textColor != 0) setTextColor(textColor)
        this.maxLines = maxLines
        // A width of 0 or less sets no limit.
        if (maxWidth > 0) this.maxWidth = maxWidth
        this.textAlignment = this@CardViewBuilder.textAlignment
        // Unlike title, an id of 0 is turned into View.NO_ID.
        this.id = if (id == 0) View.NO_ID else id
    }, marginTop, marginBottom)

    fun image(drawableRes: Int, marginTop: Int = 0, marginBottom: Int = 0) =
        add(ImageView(context).apply { setImageResource(drawableRes) }, marginTop, marginBottom)

    fun button(textRes: Int, marginTop: Int = 0, marginBottom: Int = 0, listener: View.OnClickListener? = null, id: Int = View.NO_ID) =
        add(Button(context).apply {
            setText(textRes)
            setOnClickListener(listener)
            this.id = id
        }, marginTop, marginBottom)

    private fun add(child: View, marginTop: Int, marginBottom: Int): CardViewBuilder {
        // Each child wraps its content in both directions, so it is not stretched to the card's
        // width.
        view.addView(child, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            topMargin = marginTop
            bottomMargin = marginBottom
        })
        // Returning the builder lets the caller keep appending views.
        return this
    }
}
