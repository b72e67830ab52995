package session

/** The signed-in user, if any. */
typealias SessionProvider = account.SessionManager

/** The session as the search screen names it. */
typealias SessionState = account.SessionManager
