package pl.taldedor.droid.data.network.params

/**
 * Pairs each links sort option with its lowercase string, e.g. DIGGED to "digged".
 */
enum class LinksSortType(val value: String) {
    NEWEST("newest"),
    ACTIVE("active"),
    COMMENTED("commented"),
    DIGGED("digged")
}
