/*
 * An abstract API error that carries a numeric status code and an optional parsed error response.
 */
package pl.taldedor.droid.exception

import pl.taldedor.droid.data.network.model.ErrorResponse

abstract class ApiExtendedException(
    val statusCode: Int,
    val errorResponse: ErrorResponse?
) : ApiException()
