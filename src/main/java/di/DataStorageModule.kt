/*
 * Koin singletons for the stored tokens and the stored profile.
 */
package di

import manager.TokenPreferences
import org.koin.dsl.module
import pl.taldedor.droid.ui.ProfileStorage

val DataStorageModule = module {
    single { TokenPreferences() }
    single { ProfileStorage() }
}
