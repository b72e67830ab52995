/*
 * Koin module for the sign-in screens. The validators and the navigator are singletons shared by
 * every screen. The onboarding content provider is a factory, built anew on each lookup. Each
 * screen's view model or presenter gets its collaborators with get(), and those taking navigation
 * arguments receive them as lookup parameters.
 */
package di

import authfeature.AuthViewModel
import blockagefeature.BlockageViewModel
import codeauth.CodeAuthViewModel
import createpassword.CreatePasswordViewModel
import login.LoginViewModel
import mailblockagefeature.MailBlockageViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import phoneblockagefeature.PhoneNumberBlockageViewModel
import pl.taldedor.droid.ui.security.onboarding.OnboardingContentProvider
import pl.taldedor.droid.ui.security.password.create.CreatePasswordPresenter
import pl.taldedor.droid.ui.security.password.reset.Navigator
import pl.taldedor.droid.ui.security.password.reset.ResetPasswordPresenter
import register.RegisterViewModel
import smsblockage.ISmsViewModel
import smsblockage.SmsBlockageFragmentArgs
import social.RegisterSocialFragmentArgs
import social.RegisterSocialViewModel
import validation.FormValidator
import validators.Validator

/** The sign-in screens: login, register, passwords, codes, blockages and onboarding. */
val AuthModule = module {
    single { Validator() }
    single { FormValidator() }
    single { Navigator() }
    // Gets the application context, plus one dependency resolved by type.
    factory { OnboardingContentProvider(get(), androidContext()) }
    viewModel { AuthViewModel(get(), get()) }
    viewModel { LoginViewModel(get(), androidContext()) }
    viewModel { RegisterViewModel(get(), get()) }
    // The screen must pass its RegisterSocialFragmentArgs as the parameter when it asks for this
    // view model.
    viewModel { (args: RegisterSocialFragmentArgs) -> RegisterSocialViewModel(args, get(), get()) }
    viewModel { ResetPasswordPresenter(get()) }
    // The parameter is CreatePasswordViewModel, the NavArgs class that carries the reset hash read
    // from the screen's bundle by fromBundle.
    viewModel { (args: CreatePasswordViewModel) -> CreatePasswordPresenter(args, get()) }
    viewModel { CodeAuthViewModel(get()) }
    viewModel { BlockageViewModel(get()) }
    viewModel { PhoneNumberBlockageViewModel(get()) }
    viewModel { MailBlockageViewModel(get()) }
    // The screen passes its SmsBlockageFragmentArgs as the lookup parameter.
    viewModel { (args: SmsBlockageFragmentArgs) -> ISmsViewModel(args, get()) }
}
