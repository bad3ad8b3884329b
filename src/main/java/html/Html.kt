package html

import android.content.Context
import android.text.Spanned
import androidx.core.text.HtmlCompat

/** Parses a string with HTML markup into styled text. */
@Suppress("UnusedReceiverParameter")
fun Context.fromHtml(text: String): Spanned = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)
