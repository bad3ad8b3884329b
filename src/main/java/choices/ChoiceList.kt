package choices

/** A list of choices shown to the user. */
interface ChoiceList {
    /** Told which item (by index) the user chose. */
    fun interface OnItemChosen {
        fun onItemChosen(i: Int)
    }
}
