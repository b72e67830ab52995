/*
 * Shows the signed-in user's background image in an ImageView built in code. Glide loads the
 * session user's background address, bound to this fragment. When there is no user, or the address
 * is null or empty, nothing is loaded and the view stays blank.
 */
package pl.taldedor.droid.app.profile.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import pl.taldedor.droid.application.TaldedorApplication

/**
 * The signed-in user's background.
 */
class ProfileBackgroundFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ImageView(inflater.context).also { image ->
            TaldedorApplication.getSession().user?.background?.takeIf { it.isNotEmpty() }?.let { Glide.with(this).load(it).into(image) }
        }

    companion object {
        fun newInstance() = ProfileBackgroundFragment()
    }
}
