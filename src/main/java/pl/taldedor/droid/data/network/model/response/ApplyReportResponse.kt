package pl.taldedor.droid.data.network.model.response

import kotlinx.serialization.Serializable

/**
 * Holds the [url] returned for an applied report
 */
@Serializable
data class ApplyReportResponse(val url: String)
