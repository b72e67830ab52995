package linkform

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.navigation.NavArgs
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import databinding.ItemLinkPhotoBinding
import com.bumptech.glide.Glide
import pl.taldedor.droid.R
import pl.taldedor.droid.data.network.model.Image
import pl.taldedor.droid.data.network.model.Link
import pl.taldedor.droid.data.network.model.LinkDraft
import pl.taldedor.droid.ui.link.add.form.model.LinkForm

/** A photo the link may show: the server's image model. */
typealias LinkImage = Image

/** Whether the form makes a new link of a draft or changes a published one. */
enum class LinkFormType { CREATE, EDIT }

/** The form of [draft], to be published as a new link. */
fun LinkForm.Companion.from(draft: LinkDraft) = LinkForm(
    null, draft.key, draft.url, draft.title, draft.description, draft.adult, draft.tags, draft.images, draft.updatedAt,
    LinkFormType.CREATE, draft.embed,
)

/** The form of the user's own [link], to be changed. */
fun LinkForm.Companion.from(link: Link) = LinkForm(
    link.id, null, link.source.url, link.title, link.description, link.adult, link.tags, null, null, LinkFormType.EDIT, null,
)

/** The link form's arguments: the [linkForm] it starts with. */
data class LinkFormFragmentArgs(val linkForm: LinkForm) : NavArgs {
    fun toBundle() = bundleOf("linkForm" to linkForm)

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = LinkFormFragmentArgs(BundleCompat.getParcelable(bundle, "linkForm", LinkForm::class.java)!!)
    }
}

/** The photos in the form's pager, one a page. */
class PhotosAdapter(diffCallback: DiffUtil.ItemCallback<LinkImage>) :
    ListAdapter<LinkImage, PhotosAdapter.Holder>(diffCallback) {

    class Holder(val binding: ItemLinkPhotoBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemLinkPhotoBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) =
        Glide.with(holder.binding.photo).load(getItem(position).url).placeholder(R.drawable.media_thumb_loading_placeholder)
            .into(holder.binding.photo).let { }
}
