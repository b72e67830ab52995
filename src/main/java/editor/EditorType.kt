package editor

/** What the shared editor writes: a comment on a link. */
enum class EditorType { COMMENT }
