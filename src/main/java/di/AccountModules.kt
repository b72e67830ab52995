/*
 * Koin module for the account screens: one shared FeatureFlags, plus a view-model definition for
 * each profile and settings screen. Koin resolves their other constructor arguments by type with
 * get().
 */
package di

import changeemail.ChangeEmailViewModel
import editprofile.EditProfileViewModel
import flags.FeatureFlags
import general.GeneralSettingsViewModel
import notificationsettings.NotificationsViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import pl.taldedor.droid.ui.settings.blacklist.SettingsBlacklistViewModel
import pl.taldedor.droid.ui.settings.personaldata.laws.LawsViewModel
import profile.ProfileViewModel
import settings.SettingsViewModel
import smscode.ChangePhoneSmsCodeViewModel

/** Profiles, the own profile's editing and the settings. */
val AccountModule = module {
    single { FeatureFlags() }
    // The username comes in as a lookup parameter and may be null.
    viewModel { (username: String?) -> ProfileViewModel(username, get(), get()) }
    viewModel { EditProfileViewModel(get(), get(), androidContext()) }
    viewModel { ChangeEmailViewModel(get(), androidContext()) }
    viewModel { ChangePhoneSmsCodeViewModel(get(), androidContext()) }
    viewModel { SettingsViewModel(get()) }
    viewModel { GeneralSettingsViewModel() }
    viewModel { SettingsBlacklistViewModel(get()) }
    viewModel { NotificationsViewModel(get()) }
    viewModel { LawsViewModel(get()) }
}
