package widgets

/** The text size buttons' listener, under the name the decrease button uses. */
typealias SharedClickListener = views.MultiClickListener
