package entrytype

/** The editor as a conversation's message input. */
enum class EntryType { MESSAGE }
