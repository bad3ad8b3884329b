package app.imaging.size

/** The size an image is fetched at; the server scales it to this width. */
class ImageSizes(val width: Int) {
    companion object {
        @JvmStatic
        fun forWidth(width: Int): ImageSizes = ImageSizes(width)
    }
}
