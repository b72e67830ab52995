/*
 * Registers one Koin NotificationPermissionChecker, built with the application context.
 */
package util

import manager.NotificationPermissionChecker
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val UtilModule = module {
    single { NotificationPermissionChecker(androidContext()) }
}
