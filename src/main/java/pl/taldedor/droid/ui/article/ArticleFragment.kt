/*
 * Shows one article as a list: the view model is built from the article id in the navigation
 * arguments, and the list adapter is built lazily around that view model. Loading starts once the
 * view exists. Each resume sets the toolbar up again and logs a screen_view event naming the
 * article id, but only when analytics is enabled and a tracker is present.
 */
package pl.taldedor.droid.ui.article

import adapters.ArticleAdapter
import analytics.AnalyticsHolder
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import article.ArticleFragmentArgs
import base.BaseFragment
import com.google.firebase.analytics.FirebaseAnalytics
import databinding.IncludedProgressBinding
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import util.setupToolbar

class ArticleFragment :
    BaseFragment<IncludedProgressBinding>(IncludedProgressBinding::inflate) {
    /**
     * The article id from args is the view model's construction parameter, so args must be
     * readable the first time this is accessed.
     */
    val articleViewModel: ArticleViewModel by viewModel { parametersOf(args.articleId) }

    private val args: ArticleFragmentArgs by navArgs()

    private val adapter by lazy { ArticleAdapter(articleViewModel) }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        with(binding) {
            setupSwitcher(mainContentViewSwitcher, errorView)

            rvList.adapter = adapter
            // The loader is built and invoked at once, and it runs in the view's lifecycle scope,
            // so it is cancelled when the view is destroyed rather than the fragment.
            viewLifecycleOwner.lifecycleScope.launch {
                ArticleLoader(articleViewModel, adapter)()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        with(binding) {
            setupToolbar(toolbar)
        }
        val screenName = "Article: ${args.articleId}"
        // Screen views are only reported when analytics is enabled and a tracker is set
        if (AnalyticsHolder.enabled) {
            val tracker = AnalyticsHolder.tracker
            if (tracker != null) {
                val bundle = Bundle()
                bundle.putString("screen_class", "ArticleFragment")
                bundle.putString("screen_name", screenName)
                (tracker.client as FirebaseAnalytics).logEvent("screen_view", bundle)
            }
        }
    }

}
