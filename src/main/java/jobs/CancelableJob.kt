package jobs

import kotlinx.coroutines.Job
import tasks.Cancelable

/** A coroutine [job] that can be stopped. */
class CancelableJob(private val job: Job) : Cancelable {
    override fun cancel() = job.cancel()
}
