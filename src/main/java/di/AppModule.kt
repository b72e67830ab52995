/*
 * Koin singletons for JSON parsing, the session, the auth gate and a token repository built on a
 * JWT decoder.
 */
package di

import account.SessionManager
import auth.AuthGate
import com.squareup.moshi.Moshi
import org.koin.dsl.module
import pl.taldedor.droid.tools.jwt.JwtDecoder
import repository.TokenRepository

val AppModule = module {
    single { Moshi.Builder().build() }
    single { DependencyHolder(TokenRepository(JwtDecoder(get()))) }
    single { SessionManager() }
    single { AuthGate() }
}
