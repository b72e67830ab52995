package util

import android.content.Context
import android.text.format.DateUtils
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The server's "yyyy-MM-dd HH:mm:ss" [date] for the user, as the time since it ("5 minut temu");
 * every [style] the app asks for (0, 1) shows it so. A date that can't be read is shown as it came.
 */
fun formatDate(style: Int, context: Context, date: String): String {
    val time = runCatching { SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse(date)!!.time }
        .getOrElse { return date }
    return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString()
}
