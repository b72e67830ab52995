/*
 * Fetches the photo's bytes with OkHttp on the IO dispatcher and publishes loading, then the data
 * or the error, through one state flow; calling load again starts over.
 */
package photo

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.apiResult
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import state.UiState

/** The photo at [url], downloaded as it is (not through the API) for the preview to show, share and save. */
class PhotoPreviewViewModel(private val url: String, private val client: OkHttpClient) : ViewModel() {

    val state = MutableStateFlow(UiState())
    var loadJob: Job? = null

    fun load() {
        loadJob?.cancel()
        state.value = UiState(loading = true)
        loadJob = viewModelScope.launch {
            val result = apiResult { withContext(Dispatchers.IO) { download() } }
            // The new state drops the loading flag, and the bytes are wrapped in PhotoData, which
            // the preview's collectors cast back.
            state.value = UiState(data = result.data?.let(::PhotoData), error = result.error?.exception)
        }
    }

    /**
     * A response that is not successful throws, so a 404 gives "HTTP 404: " followed by the URL;
     * use closes the response either way.
     */
    private fun download(): ByteArray = client.newCall(Request.Builder().url(url).build()).execute().use { response ->
        if (!response.isSuccessful) throw IOException("HTTP ${response.code()}: $url")
        response.body()!!.bytes()
    }
}
