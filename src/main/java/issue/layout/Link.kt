package issue.layout

import android.sax.Element

data class Link(
    val type: String,
    private val _target: String, // url, e-mail address or phone number
    val rects: List<PageRect>
) {
  val url: String by lazy {
    return@lazy when {
      _target.startsWith("http") -> {
        _target
      }
      _target.startsWith("mailto:") -> {
        _target
      }
      _target.startsWith("tel:") -> {
        _target
      }
      else -> {
        "http://" + _target
      }
    }
  }

  val rawTarget: String by lazy {
    return@lazy _target
  }

  class LinkBuilder(val element: Element) {
    val links = ArrayList<Link>()
  }
}
