/*
 * An ApiExtendedException for a blocked endpoint, passing its code and optional error response
 * straight through.
 */
package pl.taldedor.droid.exception

import pl.taldedor.droid.data.network.model.ErrorResponse

class EndpointBlockedException(code: Int, response: ErrorResponse?) :
    ApiExtendedException(statusCode = code, errorResponse = response)
