package di

import repository.TokenRepository

/**
 * Dependencies the start of the app reads.
 */
class DependencyHolder(val tokenRepository: TokenRepository)
