/*
 * A background job that empties the seen-links collection in FeedPrefs and reports success
 * whenever clear returns normally.
 */
package pl.taldedor.droid.service

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import pl.taldedor.droid.data.persistence.FeedPrefs

class ClearSeenFeedWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        FeedPrefs.seenLinks.clear()
        return Result.success()
    }
}
