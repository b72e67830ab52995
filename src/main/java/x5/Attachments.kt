package x5

/** The editor's attachment list made from [items], in their order. */
fun toAttachmentList(items: List<Any>): List<Any> = items.toList()
