package pl.taldedor.droid.data.network.model

import L6.b_2

/**
 * Renaming a constant leaves its b_2 value unchanged.
 */
enum class Reason {
    @b_2("duplicate") DUPLICATE,
    @b_2("spam") SPAM,
    @b_2("fake") FAKE,
    @b_2("wrong") WRONG,
    @b_2("invalid") INVALID,
    @b_2("") UNKNOWN;

    companion object
}
