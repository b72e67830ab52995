/*
 * An ApiExtendedException for an unrecognised client-side error, passing its code and optional
 * response through.
 */
package pl.taldedor.droid.exception

import pl.taldedor.droid.data.network.model.ErrorResponse

class UnknownClientException(code: Int, response: ErrorResponse?) :
    ApiExtendedException(statusCode = code, errorResponse = response)
