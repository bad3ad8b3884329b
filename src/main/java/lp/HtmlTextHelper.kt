/*
 * Parses the HTML in legacy mode, copies it into a SpannableString and adds one colour span over
 * the whole text.
 */
package lp

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat

/** Turns a string with HTML markup into styled text drawn in one colour. */
object HtmlTextHelper {
    @JvmStatic
    fun toColoredText(context: Context, html: String, @ColorRes colorRes: Int): CharSequence {
        val text = SpannableString(HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY))
        // Inclusive at both ends, so text later inserted at either edge also takes the colour.
        text.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), 0, text.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        return text
    }
}
