package pl.taldedor.droid.data.network.params

/**
 * Pairs the two link list kinds with their lowercase string values.
 */
enum class LinksType(val value: String) {
    HOMEPAGE("homepage"),
    UPCOMING("upcoming")
}
