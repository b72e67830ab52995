package tasks

/** Work that can be stopped before it ends. */
interface Cancelable {
    fun cancel()
}
