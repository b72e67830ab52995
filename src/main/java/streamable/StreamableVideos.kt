package streamable

import android.net.Uri
import di.ApiJson
import kotlinx.serialization.Serializable
import okhttp3.MediaType
import pl.taldedor.mediaplayer.MediaPlayerView.Companion.withHttpScheme
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path

/** Streamable's API: the system property taldedor.streamable, else Streamable's own address. */
val streamableBaseUrl: String
    get() = System.getProperty("taldedor.streamable") ?: "https://api.streamable.com/"

/** Streamable's API at [baseUrl]: the files of the video whose code ends its page's address. */
class StreamableVideos(baseUrl: String) : StreamableUrlFetcher {
    interface Service {
        @GET("videos/{code}")
        suspend fun video(@Path("code") code: String): Video
    }

    @Serializable
    class Video(val files: Map<String, File>)

    @Serializable
    class File(val url: String)

    private val service = Retrofit.Builder().baseUrl(baseUrl)
        .addConverterFactory(ApiJson.asConverterFactory(MediaType.get("application/json")))
        .build().create(Service::class.java)

    override suspend fun fetchVideoUrl(url: String): String =
        service.video(Uri.parse(url).lastPathSegment.orEmpty()).files.getValue("mp4").url.withHttpScheme()
}
