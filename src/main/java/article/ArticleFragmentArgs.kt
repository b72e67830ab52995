/*
 * Carries the article id to and from a navigation Bundle under the key "articleId"; a bundle
 * without that key gives 0.
 */
package article

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.NavArgs

/** The article screen's argument: the article's id. */
data class ArticleFragmentArgs(val articleId: Int) : NavArgs {
    fun toBundle() = bundleOf("articleId" to articleId)

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = ArticleFragmentArgs(bundle.getInt("articleId"))
    }
}
