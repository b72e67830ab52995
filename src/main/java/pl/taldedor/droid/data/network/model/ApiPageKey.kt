package pl.taldedor.droid.data.network.model

/** The page asked for: its number, or the server's key for it. */
typealias ApiPageKey = String
