package repository

import pl.taldedor.droid.tools.jwt.JwtDecoder

/**
 * What the app knows about its tokens.
 */
class TokenRepository(val jwtDecoder: JwtDecoder)
