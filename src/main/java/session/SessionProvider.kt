package session

/** The signed-in user, if any. */
typealias SessionProvider = account.SessionManager
