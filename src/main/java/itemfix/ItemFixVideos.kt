package itemfix

import android.net.Uri
import okhttp3.ResponseBody
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Url

/** ItemFix's pages: the system property taldedor.itemfix, else ItemFix's own address. */
val itemFixBaseUrl: String
    get() = System.getProperty("taldedor.itemfix") ?: "https://www.itemfix.com/"

/** ItemFix's pages at [baseUrl]: the file that a video's page plays; a page without one is not found (404). */
class ItemFixVideos(baseUrl: String) : ItemFixUrlFetcher {
    interface Service {
        @GET
        suspend fun page(@Url path: String): ResponseBody
    }

    private val service = Retrofit.Builder().baseUrl(baseUrl).build().create(Service::class.java)

    override suspend fun fetchVideoUrl(url: String): String {
        val uri = Uri.parse(url)
        val page = service.page(uri.encodedPath.orEmpty().removePrefix("/") + uri.encodedQuery?.let { "?$it" }.orEmpty()).string()
        return SOURCE.find(page)?.groupValues?.get(1) ?: throw HttpException(Response.error<Any>(404, ResponseBody.create(null, page)))
    }

    private companion object {
        val SOURCE = Regex("<source[^>]+src=\"([^\"]+)\"")
    }
}
