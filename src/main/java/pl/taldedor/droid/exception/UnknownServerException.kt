/*
 * An ApiExtendedException for an unrecognised server-side error, passing its code and optional
 * response through.
 */
package pl.taldedor.droid.exception

import pl.taldedor.droid.data.network.model.ErrorResponse

class UnknownServerException(code: Int, response: ErrorResponse?) :
    ApiExtendedException(statusCode = code, errorResponse = response)
