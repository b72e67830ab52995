package pl.taldedor.droid.ui.favorites

/**
 * value is each type's string form. The declaration order differs from the tab order.
 */
enum class FavoritesType(val value: String) {
	ALL(""),
	LINK("link"),
	ENTRY("entry"),
	LINK_COMMENT("link_comment"),
	ENTRY_COMMENT("entry_comment")
}
