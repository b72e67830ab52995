/*
 * A singleton-style exception: the constructor is private, and the companion object holds the one
 * shared instance.
 */
package pl.taldedor.droid.exception

class InvalidCredentialsException private constructor() : Exception() {
    companion object {
        val instance = InvalidCredentialsException()
    }
}
