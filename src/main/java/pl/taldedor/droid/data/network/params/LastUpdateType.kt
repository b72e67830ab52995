package pl.taldedor.droid.data.network.params

/**
 * Each option's Int value equals the number in its name, e.g. LAST_6H holds 6.
 */
enum class LastUpdateType(val value: Int) {
    LAST_1H(1),
    LAST_2H(2),
    LAST_3H(3),
    LAST_6H(6),
    LAST_12H(12),
    LAST_24H(24)
}
