package uikit

/** Hears a tap on tag [tag]. */
fun interface TagClickListener {
    fun onTagClicked(tag: String)
}
