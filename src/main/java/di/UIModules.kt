/*
 * Collects the screen-level Koin modules into one list, mostly one module per feature, and appends
 * the auth and account modules so everything loads together. Most entries are view models whose
 * collaborators come from get(). Those with a typed lambda parameter need that value passed when
 * the view model is requested. The event holders and the related-link loader are singletons, while
 * the error handler is rebuilt on every lookup.
 */
package di

import androidx.fragment.app.FragmentManager
import Fc.EditorViewModel
import Hc.TagsSource
import conversation.ConversationFragmentArgs
import conversation.ConversationVM
import conversationlist.ConversationListVM
import bucketeditor.BucketEditorViewModel
import countries.CountryViewModel
import drawer.NavigationViewModel
import entry.EntryDetailsViewModel
import entry.EntryEvents
import entryform.EntryFormViewModel
import favoritesstream.FavoritesStreamViewModel
import feedscreen.FeedFragmentArgs
import feedscreen.FeedViewModel
import linkadd.AddLinkViewModel
import linkcomments.CommentsViewModel
import linkdetails.LinkDetailsFragmentArgs
import linkdetails.LinkDetailsViewModel
import linkdetails.LinkEvents
import linkdrafts.LinkDraftsFragmentArgs
import linkdrafts.LinkDraftsViewModel
import linkform.LinkFormViewModel
import microblog.MicroblogViewModel
import observedstream.ObservedStreamViewModel
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import photo.PhotoPreviewViewModel
import pl.taldedor.droid.ui.communication.CommunicationViewModel
import pl.taldedor.droid.ui.MainViewModel
import pl.taldedor.droid.ui.favorites.FavoritesType
import pl.taldedor.droid.ui.hashtag.HashtagViewModel
import pl.taldedor.droid.ui.hashtag.stream.HashtagStreamViewModel
import pl.taldedor.droid.ui.hashtag.stream.StreamArgs
import pl.taldedor.droid.ui.article.ArticleViewModel
import pl.taldedor.droid.ui.link.add.form.model.LinkForm
import pl.taldedor.droid.ui.link.add.related.RelatedLinkLoader
import pl.taldedor.droid.ui.link.add.related.RelatedLinkPresenter
import pl.taldedor.droid.ui.observed.ObservedType
import provider.CountryDataProvider
import related.LinkRelatedFragmentArgs
import related.LinkRelatedViewModel
import search.SearchFragmentArgs
import search.SearchViewModel
import survey.CreateSurveyViewModel
import thread.LinkCommentsThreadFragmentArgs
import thread.ThreadViewModel
import upvotes.LinkUpvotesFragmentArgs
import usersearch.SearchUserVM
import upvotes.LinkUpvotesViewModel
import utils.ErrorHandler

/**
 * One module per screen.
 */
val UIModules = listOf(
    module { viewModel { MainViewModel() } },
    module {
        // A factory taking an optional FragmentManager as its lookup parameter, so each caller
        // gets a fresh provider tied to its own manager.
        factory { (fragmentManager: FragmentManager?) -> CountryDataProvider(androidContext(), fragmentManager) }
        // The country picker skips that factory and builds its provider directly, with no
        // FragmentManager.
        viewModel { CountryViewModel(CountryDataProvider(androidContext(), null)) }
    },
    module { viewModel { (args: FeedFragmentArgs) -> FeedViewModel(args, get(), get()) } },
    module { viewModel { NavigationViewModel(get(), get(), get()) } },
    module {
        // One LinkEvents for the whole container, so every definition that gets it shares the same
        // object.
        single { LinkEvents() }
        viewModel { (args: LinkDetailsFragmentArgs) -> LinkDetailsViewModel(args, get(), get(), get(), get(), androidContext()) }
        // Only the link id is passed in; the other dependencies are resolved by type.
        viewModel { (linkId: Int) -> CommentsViewModel(linkId, get(), get(), get(), androidContext()) }
        viewModel { (args: LinkCommentsThreadFragmentArgs) -> ThreadViewModel(args, get(), get(), get(), androidContext()) }
        viewModel { (args: LinkUpvotesFragmentArgs) -> LinkUpvotesViewModel(args, get(), get()) }
        viewModel { (args: LinkRelatedFragmentArgs) -> LinkRelatedViewModel(args, get(), get(), androidContext()) }
        viewModel { EditorViewModel(get(), get(), get(), get(), androidContext()) }
        // Registered as a view model with no dependencies.
        viewModel { TagsSource() }
    },
    module {
        // A factory: each lookup builds a new ErrorHandler on the application context.
        factory { ErrorHandler(androidContext()) }
        // A singleton, so every screen that asks for it shares one loader.
        single { RelatedLinkLoader(get(), get()) }
        viewModel { AddLinkViewModel(get(), get(), androidContext()) }
        viewModel { (args: LinkDraftsFragmentArgs) -> LinkDraftsViewModel(args, get(), get()) }
        viewModel { (form: LinkForm) -> LinkFormViewModel(form, get(), get(), androidContext()) }
        // A presenter registered as a view model, so it follows the same scoping as the view
        // models.
        viewModel { RelatedLinkPresenter(androidContext()) }
    },
    module {
        // EntryEvents is likewise one instance, shared by every definition that asks for it.
        single { EntryEvents() }
        viewModel { MicroblogViewModel(get(), get(), get(), androidContext()) }
        viewModel { (entryId: Int) -> EntryDetailsViewModel(entryId, get(), get(), androidContext()) }
        viewModel { EntryFormViewModel(get()) }
        viewModel { CreateSurveyViewModel() }
    },
    module {
        // Built with a plain new OkHttpClient rather than the NetworkModule client, so image
        // requests carry neither the Authorization header nor the status-to-exception interceptor.
        viewModel { (url: String) -> PhotoPreviewViewModel(url, OkHttpClient()) }
        viewModel { (articleId: Int) -> ArticleViewModel(articleId, get()) }
        viewModel { CommunicationViewModel(get(), get(), get()) }
        viewModel { ConversationListVM(get(), get(), get()) }
        viewModel { (args: ConversationFragmentArgs) -> ConversationVM(args, get()) }
        viewModel { SearchUserVM(get(), get()) }
        viewModel { (tagName: String) -> HashtagViewModel(tagName, get()) }
        viewModel { (args: StreamArgs) -> HashtagStreamViewModel(args, get()) }
        viewModel { (args: SearchFragmentArgs) -> SearchViewModel(args, get(), get()) }
        viewModel { BucketEditorViewModel(get(), get(), get(), get(), get()) }
        // The stream type is the lookup parameter, so the same view model class serves each kind
        // of favourites or observed stream.
        viewModel { (type: FavoritesType) -> FavoritesStreamViewModel(type, get()) }
        viewModel { (type: ObservedType) -> ObservedStreamViewModel(type, get()) }
    },
    AuthModule,
    AccountModule,
)
