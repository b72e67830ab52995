package diff

import androidx.recyclerview.widget.DiffUtil
import linkform.LinkImage

/** Photos are the same when their URL is; [kind] 2 is the link form's photos, the one kind made. */
class ImageDiffCallback(val kind: Int) : DiffUtil.ItemCallback<LinkImage>() {
    override fun areItemsTheSame(oldItem: LinkImage, newItem: LinkImage) = oldItem.url == newItem.url

    override fun areContentsTheSame(oldItem: LinkImage, newItem: LinkImage) = oldItem == newItem
}
