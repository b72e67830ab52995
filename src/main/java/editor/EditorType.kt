package editor

/** What the shared editor writes: a comment on a link. */
enum class EditorType { COMMENT }

/** An entry's editor: a new comment, or the text of an entry. */
enum class EditorMode { NEW, ENTRY }

typealias PollState = j2.PollState

typealias EditType = Kc.EditType
