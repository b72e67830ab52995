package api

/**
 * A failed server call; the exception is one of pl.taldedor.droid.exception for an error status.
 */
data class ApiError(val exception: Exception)
