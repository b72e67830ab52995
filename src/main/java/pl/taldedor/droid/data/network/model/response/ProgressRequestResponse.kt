/*
 * Models a request that either reports a numeric progress value or completes with an optional
 * result.
 */
package pl.taldedor.droid.data.network.model.response

sealed class ProgressRequestResponse<T> {
    data class Progress<T>(private val progress: Double) : ProgressRequestResponse<T>()

    data class Completed<T>(private val result: T? = null) : ProgressRequestResponse<T>()
}
