/*
 * An abstract IOException base shared by the API error types in this package.
 */
package pl.taldedor.droid.exception

import java.io.IOException

abstract class ApiException : IOException()
