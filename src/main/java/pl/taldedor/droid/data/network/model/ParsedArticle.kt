/*
 * Holds a parsed article whose body may come as Editor.js blocks, HTML, or neither, since both are
 * nullable; formatCreatedAt hands createdAt to formatDate.
 */
package pl.taldedor.droid.data.network.model

import android.content.Context
import util.formatDate
import work.upstarts.editorjskit.models.EJBlock

class ParsedArticle(
    val id : Int,
    val author: Author,
    val createdAt: String,
    val title : String,
    val contentEjBlock: List<EJBlock>?,
    val contentHtml: String?,
    val media: Media?,
    val link: SmallLink
) {

    fun formatCreatedAt(context: Context) : String {
        return formatDate(0, context, createdAt)
    }
}
