/*
 * A singleton-style exception: the constructor is private, and callers use the single companion
 * instance.
 */
package pl.taldedor.droid.exception

class InvalidTokenException private constructor() : Exception() {
    companion object {
        val instance = InvalidTokenException()
    }
}
