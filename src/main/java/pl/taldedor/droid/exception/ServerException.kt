/*
 * An ApiExtendedException for a server error, passing its code and optional response through.
 */
package pl.taldedor.droid.exception

import pl.taldedor.droid.data.network.model.ErrorResponse

class ServerException(code: Int, response: ErrorResponse?) :
    ApiExtendedException(statusCode = code, errorResponse = response)
