package api

import pl.taldedor.droid.exception.ApiExtendedException

/** What the server said went wrong, else the error's own message. */
val ApiError.message: String
    get() = (exception as? ApiExtendedException)?.errorResponse?.error?.message ?: exception.message ?: exception.toString()
