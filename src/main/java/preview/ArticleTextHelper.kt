package preview

import android.text.TextUtils
import android.widget.TextView

/**
 * Line-limited preview text: ends with an ellipsis, re-laid out when its line budget changes and
 * reset when its row is recycled.
 */
object ArticleTextHelper {
    @JvmStatic
    fun prepareLayout(view: TextView) {
        view.ellipsize = TextUtils.TruncateAt.END
    }

    @JvmStatic
    fun updateLayout(view: TextView) {
        view.requestLayout()
    }

    @JvmStatic
    fun clearLayout(view: TextView) {
        view.maxLines = Int.MAX_VALUE
        view.text = null
    }
}
