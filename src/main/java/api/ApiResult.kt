package api

import kotlin.coroutines.cancellation.CancellationException

/**
 * The outcome of one server call: its data, or the error that stopped it.
 */
data class ApiResult<T>(val data: T?, val error: ApiError?)

/**
 * Runs a server call and catches what it throws into the result's error; a cancelled call stays
 * cancelled.
 */
suspend fun <T> apiResult(call: suspend () -> T): ApiResult<T> =
    try {
        ApiResult(call(), null)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        ApiResult(null, ApiError(e))
    }
