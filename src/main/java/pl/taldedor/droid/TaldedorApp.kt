/*
 * Sets up process-wide state when the application starts: logging, the app context holder, the
 * Gson used by Kotpref, Koin with the module list, handlers for three form view types, ThreeTen
 * time data, the night mode and the two component builders held by LazyFactory. It then checks
 * that the stored profile can still be read, and if not it clears it and queues a background
 * fetch. Finally it labels the analytics user from whatever profile remains. Later steps read
 * preferences and the profile, so the Kotpref Gson setup has to come before them.
 */
package pl.taldedor.droid

import analytics.AnalyticsHolder
import analytics.AnalyticsWrapper
import android.app.Application
import androidx.appcompat.app.AppCompatDelegate
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import appcontext.AppContextHolder
import builder.ComponentBuilder
import com.chibatching.kotpref.Kotpref
import com.chibatching.kotpref.gsonpref.gson
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.jakewharton.threetenabp.AndroidThreeTen
import contextplugin.ContextPlugin
import coreplugin.CorePlugin
import di.AdModule
import di.AppModule
import di.DataStorageModule
import di.DatabaseModule
import di.NetworkModule
import di.UIModules
import factory.LazyFactory
import form.FieldHandlers
import formhandler.FieldHandler
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import pl.taldedor.droid.application.TaldedorApplication
import pl.taldedor.droid.data.persistence.AppPrefs
import pl.taldedor.droid.data.persistence.LocalSettingsPrefs
import pl.taldedor.droid.service.FetchProfileWorker
import pl.taldedor.droid.ui.view.CheckBoxView
import pl.taldedor.droid.ui.view.CountryPhoneView
import switchplugin.SwitchPlugin
import timber.log.Timber
import util.UtilModule

class TaldedorApp : TaldedorApplication() {

    /**
     * The six fixed modules come first and the UI modules are appended after them; onCreate hands
     * the whole list to Koin.
     */
    val modules =
        arrayListOf(AppModule, AdModule, NetworkModule, DatabaseModule, DataStorageModule, UtilModule).apply {
            addAll(UIModules)
        }

    override fun onCreate() {
        super.onCreate()

        Timber.plant(Timber.DebugTree())

        AppContextHolder.context = applicationContext.applicationContext

        // Must be assigned before any Gson-backed Kotpref property, such as the profile read
        // further down, is accessed.
        Kotpref.gson = Gson()

        startKoin {
            androidContext(this@TaldedorApp)
            modules(this@TaldedorApp.modules)
        }

        FieldHandlers.handlers[TextInputLayout::class.java] = FieldHandler(7)
        FieldHandlers.handlers[CheckBoxView::class.java] = FieldHandler(8)
        FieldHandlers.handlers[CountryPhoneView::class.java] = FieldHandler(9)

        AndroidThreeTen.init(this)

        // Following the system wins over the stored day flag. Otherwise dayMode true gives the
        // light theme and false gives the dark one, so exactly one branch always applies.
        when {
            LocalSettingsPrefs.systemDayNightMode ->
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
            LocalSettingsPrefs.dayMode ->
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            (!LocalSettingsPrefs.dayMode) ->
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        }

        // Each builder gets its own CorePlugin and ContextPlugin instances. This one also adds
        // SwitchPlugin(1), which diglaBuilder does not get.
        LazyFactory.diglaWebsiteBuilder = ComponentBuilder(this, 5).apply {
            add(CorePlugin())
            add(ContextPlugin(this@TaldedorApp))
            add(SwitchPlugin(0))
            add(SwitchPlugin(1))
        }.build()

        LazyFactory.diglaBuilder = ComponentBuilder(this, 5).apply {
            add(CorePlugin())
            add(ContextPlugin(this@TaldedorApp))
            add(SwitchPlugin(0))
        }.build()

        // A stored profile that can no longer be read is dropped and fetched again
        try {
            AppPrefs.profile
        } catch (ex: Exception) {
            AppPrefs.profile = null
            // The fetch waits until a network connection exists and runs once; on a later start, a
            // profile that reads without error queues nothing.
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            val request = OneTimeWorkRequestBuilder<FetchProfileWorker>()
                .setConstraints(constraints)
                .build()

            WorkManager.getInstance(this).enqueue(request)
        }

        AnalyticsHolder.enabled = true
        AnalyticsHolder.wrapper = AnalyticsWrapper(20)
        // The profile is read again after the try block, so one that failed to load is null here.
        // Such a user is reported as "guest" and gets no role property, while any stored profile
        // gives "user" plus a role taken from its color.
        val profile = AppPrefs.profile
        if (AnalyticsHolder.enabled) {
            val wrapper = AnalyticsHolder.wrapper
            if (wrapper != null) {
                val analytics = wrapper.analytics
                analytics.setUserProperty("visitor", if (profile == null) "guest" else "user")
                if (profile != null) {
                    analytics.setUserProperty("role", profile.color)
                }
            }
        }

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }

    companion object {
        const val ZERO = 0
    }
}
