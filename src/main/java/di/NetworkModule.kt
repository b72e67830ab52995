/*
 * Sets up the app's HTTP stack in Koin: one OkHttpClient, and one Retrofit on apiBaseUrl that
 * parses with ApiJson. A singleton API service or repository is built from that Retrofit for each
 * feature. Every request passes two interceptors in order: the first adds the bearer token, and
 * the second turns any status of 300 or above into a typed exception. The video URL fetchers are
 * built on their own base URLs instead.
 */
package di

import conversation.MessagesService
import entry.EntryService
import feedscreen.FeedService
import itemfix.ItemFixUrlFetcher
import itemfix.ItemFixVideos
import itemfix.itemFixBaseUrl
import kotlinx.serialization.json.Json
import linkdetails.LinkService
import notifications.NotificationsService
import okhttp3.MediaType
import okhttp3.OkHttpClient
import org.koin.dsl.module
import pl.taldedor.droid.data.network.model.ErrorResponse
import pl.taldedor.droid.data.persistence.AppPrefs
import pl.taldedor.droid.exception.BadRequestException
import pl.taldedor.droid.exception.ForbiddenException
import pl.taldedor.droid.exception.NotFoundException
import pl.taldedor.droid.exception.RedirectionException
import pl.taldedor.droid.exception.ServerException
import pl.taldedor.droid.exception.UnauthorizedException
import pl.taldedor.droid.exception.UnknownClientException
import pl.taldedor.droid.exception.UnknownServerException
import pl.taldedor.droid.exception.ValidationException
import pl.taldedor.droid.ui.article.ArticleService
import profile.ProfileRepository
import push.PushRepository
import repository.AccountRepository
import repository.AuthRepository
import repository.ColorRepository
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory
import settings.SettingsRepository
import stream.FindService
import streamable.StreamableUrlFetcher
import streamable.StreamableVideos
import streamable.streamableBaseUrl
import version.AppVersionRepository

/**
 * The server's address: the system property taldedor.api, else this machine's port 8080.
 */
val apiBaseUrl: String
    get() = System.getProperty("taldedor.api") ?: "http://localhost:8080/"

/**
 * Lenient parsing: fields the models lack are ignored, and absent fields take their defaults. A
 * null, or an unknown enum value, for a property with a default also takes that default. When
 * encoding, null properties are left out.
 */
val ApiJson = Json {
    ignoreUnknownKeys = true
    explicitNulls = false
    coerceInputValues = true
}

val NetworkModule = module {
    single {
        OkHttpClient.Builder()
            // The user's token once signed in, else the app's own token.
            .addInterceptor { chain ->
                val token = AppPrefs.userToken ?: AppPrefs.appToken
                // The tokens are read on every request, so signing in or out takes effect without
                // a new client. With neither token, the request goes out without Authorization.
                val request = chain.request().newBuilder()
                token?.let { request.header("Authorization", "Bearer $it") }
                chain.proceed(request.build())
            }
            // An error status is thrown as the exception for its kind, with the server's error body.
            .addInterceptor { chain ->
                val response = chain.proceed(chain.request())
                val code = response.code()
                // Any code below 300, such as 200 or 204, passes through untouched.
                if (code < 300) return@addInterceptor response
                // Reading the body consumes it. The error stays null when there is no body or when
                // the body isn't valid ErrorResponse JSON, because runCatching swallows the parse
                // failure.
                val body = response.body()?.string()
                val error = body?.let { runCatching { ApiJson.decodeFromString<ErrorResponse>(it) }.getOrNull() }
                // The branches are tried in order, so the single codes win over the ranges. 404
                // gives NotFoundException, 409 gives UnknownClientException, 503 gives
                // ServerException, and a code of 600 or above gives UnknownServerException.
                throw when (code) {
                    in 300..399 -> RedirectionException(code, error)
                    400 -> BadRequestException(code, error)
                    401 -> UnauthorizedException(code, error)
                    403 -> ForbiddenException(code, error)
                    404 -> NotFoundException(code, error)
                    422 -> ValidationException(code, error)
                    in 405..499 -> UnknownClientException(code, error)
                    in 500..599 -> ServerException(code, error)
                    else -> UnknownServerException(code, error)
                }
            }
            .build()
    }
    single {
        // The only Retrofit: every service below shares its base URL, its client and therefore
        // both interceptors, and its converter.
        Retrofit.Builder()
            .baseUrl(apiBaseUrl)
            .client(get())
            .addConverterFactory(ApiJson.asConverterFactory(MediaType.get("application/json")))
            .build()
    }
    // Each service is created once and reused for the life of the Koin container.
    single { get<Retrofit>().create(FeedService::class.java) }
    single { get<Retrofit>().create(LinkService::class.java) }
    single { get<Retrofit>().create(EntryService::class.java) }
    single { get<Retrofit>().create(ArticleService::class.java) }
    // These fetchers take their own base URLs and do not go through the Retrofit above.
    single<StreamableUrlFetcher> { StreamableVideos(streamableBaseUrl) }
    single<ItemFixUrlFetcher> { ItemFixVideos(itemFixBaseUrl) }
    single { get<Retrofit>().create(NotificationsService::class.java) }
    single { get<Retrofit>().create(MessagesService::class.java) }
    single { get<Retrofit>().create(FindService::class.java) }
    // The repositories wrap their nested Service interfaces; the auth and account ones also take
    // one more dependency resolved by type.
    single { AuthRepository(get<Retrofit>().create(AuthRepository.Service::class.java), get()) }
    single { AccountRepository(get<Retrofit>().create(AccountRepository.Service::class.java), get()) }
    single { ColorRepository(get<Retrofit>().create(ColorRepository.Service::class.java)) }
    single { ProfileRepository(get<Retrofit>().create(ProfileRepository.Service::class.java)) }
    single { SettingsRepository(get<Retrofit>().create(SettingsRepository.Service::class.java)) }
    single { PushRepository(get<Retrofit>().create(PushRepository.Service::class.java)) }
    single { AppVersionRepository(get<Retrofit>().create(AppVersionRepository.Service::class.java)) }
}
