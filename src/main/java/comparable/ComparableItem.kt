package comparable

/**
 * An item of a list that is diffed: the same [comparableId] marks the same item, and a changed
 * [comparableContent] a changed one.
 */
interface ComparableItem {
    val comparableId: Any?
    val comparableContent: Any?
}
