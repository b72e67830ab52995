/*
 * A singleton-style exception: the constructor is private, and the companion object exposes one
 * shared instance.
 */
package pl.taldedor.droid.exception

class RecaptchaBlockageException private constructor() : Exception() {
    companion object {
        val instance = RecaptchaBlockageException()
    }
}
