package entry

/** The push's name for the entry screen's arguments. */
typealias EntryDetailsArgs = EntryDetailsFragmentArgs
