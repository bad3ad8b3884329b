package app.click

/** An activity that can show the hotspot popup when its floating button is tapped. */
interface PopupHost {
    fun showPopup()
}
