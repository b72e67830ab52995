package pl.taldedor.droid.ui.article

import adapters.ArticleAdapter
import android.view.View
import android.widget.ViewSwitcher
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import api.apiResult
import com.squareup.moshi.Moshi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import pl.taldedor.droid.data.network.model.Article
import pl.taldedor.droid.data.network.model.DataResponse
import pl.taldedor.droid.data.network.model.EJResponse
import pl.taldedor.droid.data.network.model.ParsedArticle
import retrofit2.http.GET
import retrofit2.http.Path
import state.UiState

/** The server's articles. */
interface ArticleService {
    @GET("articles/{id}")
    suspend fun article(@Path("id") id: Int): DataResponse<Article>
}

/** Article [articleId] from the server, its EditorJS blocks read. */
class ArticleViewModel(private val articleId: Int, private val service: ArticleService) : ViewModel() {

    val state = MutableStateFlow(UiState(loading = true))

    /** The article that the adapter lays out, once loaded. */
    val article: ParsedArticle?
        get() = state.value.data as ParsedArticle?

    /** Loads the article, unless it has it already. */
    suspend fun load() {
        if (article != null) return
        state.value = UiState(loading = true)
        val result = apiResult { service.article(articleId).data.parse() }
        state.value = UiState(data = result.data, error = result.error?.exception)
    }
}

private val blocksAdapter = Moshi.Builder().build().adapter(EJResponse::class.java)

/** The article with its blocks read from EditorJS's JSON text; one without blocks keeps its HTML. */
fun Article.parse() = ParsedArticle(id, author, createdAt, title, content?.let { blocksAdapter.fromJson(it)?.blocks }, contentHtml, media, link)

/** Loads the screen's article into its list. */
class ArticleLoader(private val viewModel: ArticleViewModel, private val adapter: ArticleAdapter) : suspend () -> Unit {
    override suspend fun invoke() {
        viewModel.load()
        adapter.notifyDataSetChanged()
    }
}

/** [switcher] shows the progress while the article loads, then the list, or [errorView] when it could not be loaded. */
fun ArticleFragment.setupSwitcher(switcher: ViewSwitcher, errorView: View) {
    viewLifecycleOwner.lifecycleScope.launch {
        articleViewModel.state.collect { state ->
            switcher.displayedChild = if (state.loading) 0 else 1
            errorView.isVisible = state.error != null
        }
    }
}
