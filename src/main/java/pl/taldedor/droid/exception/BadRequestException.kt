/*
 * An ApiExtendedException for a bad request, passing its code and optional response straight
 * through.
 */
package pl.taldedor.droid.exception

import pl.taldedor.droid.data.network.model.ErrorResponse

class BadRequestException(code: Int, response: ErrorResponse?) :
    ApiExtendedException(statusCode = code, errorResponse = response)
