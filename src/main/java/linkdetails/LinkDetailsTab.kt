package linkdetails

/** The tabs of the link screen, in their order. */
enum class LinkDetailsTab { COMMENTS, LINKED, UPVOTES, DOWNVOTES }
