package notifications

import android.os.Bundle
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.navigation.NavArgs
import pl.taldedor.droid.data.network.model.DataResponse
import pl.taldedor.droid.domain.entity.Notification
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/** The notifications screen's arguments: the tab it opens at. */
data class CommunicationFragmentArgs(val tabId: Int = 0) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = CommunicationFragmentArgs(bundle.getInt("tabId"))
    }
}

/** A tab of the notifications screen: its [title] and how its page is made. */
class TabItem(@StringRes val title: Int, val fragment: () -> Fragment)

/** The signed-in user's notifications on the server: listed by type, marked read one by one or all at once. */
interface NotificationsService {
    /** The notifications of [type] ("directed" ones, "tag" ones), all of them for null; newest first. */
    @GET("notifications")
    suspend fun notifications(@Query("type") type: String?): DataResponse<List<Notification>>

    @PUT("notifications/{id}")
    suspend fun markAsRead(@Path("id") id: String)

    @PUT("notifications")
    suspend fun markAllAsRead()
}
