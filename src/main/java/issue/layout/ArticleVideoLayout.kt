/*
 * Builds a layout for a video from its image info: a thumbnail layout sized to the video gets the
 * thumbnail URL, an empty caption and a new empty body, and its values are then copied onto this
 * layout.
 */
package issue.layout

class ArticleVideoLayout(val articleVideo: ImageInfo) : ArticleLayout() {

  init {
    val thumbnail = ArticleLayout()
    thumbnail.rect = PageRect(0, 0, articleVideo.width, articleVideo.height)
    thumbnail.previewUrl = articleVideo.thumbnailUrl
    thumbnail.caption = TextBlock()

    val body = TextBlock()

    thumbnail.body = body

    this.rect = thumbnail.rect
    this.previewUrl = thumbnail.previewUrl
    this.title = thumbnail.title
    this.summary = thumbnail.summary
    this.body = body
    this.caption = thumbnail.caption
  }
}
