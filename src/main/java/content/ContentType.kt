package content

/** What an entry's editor adds: a comment. */
enum class ContentType { COMMENT }
