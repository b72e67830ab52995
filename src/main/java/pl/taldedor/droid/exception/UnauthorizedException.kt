/*
 * An ApiExtendedException for an unauthorized request, passing its code and optional error
 * response through.
 */
package pl.taldedor.droid.exception

import pl.taldedor.droid.data.network.model.ErrorResponse

class UnauthorizedException(code: Int, response: ErrorResponse?) :
    ApiExtendedException(statusCode = code, errorResponse = response)
