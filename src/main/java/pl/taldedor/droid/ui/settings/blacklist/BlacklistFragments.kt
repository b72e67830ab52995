/*
 * Shows one blacklist per tab. Each subclass fixes a type string, and the fragment collects the
 * view model's map of lists while its view lives, redrawing the recycler from the names under that
 * type. The view model belongs to the parent fragment, so the three tabs share one map, and a
 * remove tap hands the type and name back to it.
 */
package pl.taldedor.droid.ui.settings.blacklist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import base.BaseFragment
import databinding.FragmentBlacklistBinding
import databinding.ItemBlacklistBinding
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

/** A blacklist of [type] (see SettingsBlacklistViewModel.TYPES): its names, each with a button that removes it. */
abstract class BlacklistFragment(private val type: String) : BaseFragment<FragmentBlacklistBinding>(FragmentBlacklistBinding::inflate) {

    private val viewModel: SettingsBlacklistViewModel by viewModel(ownerProducer = { requireParentFragment() })

    override fun onViewCreated(view: View) {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.lists.collect { lists ->
                val names = lists[type].orEmpty()
                // A type not yet in the map also gives no names, but the empty label waits until
                // that type has loaded.
                binding.emptyLabel.visibility = if (lists.containsKey(type) && names.isEmpty()) View.VISIBLE else View.GONE
                // Each emission builds a fresh adapter over that emission's names list, so the
                // positions always match the list on screen.
                binding.blacklistRecycler.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                        object : RecyclerView.ViewHolder(ItemBlacklistBinding.inflate(LayoutInflater.from(parent.context), parent, false).root) {}

                    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = with(ItemBlacklistBinding.bind(holder.itemView)) {
                        blacklistName.text = names[position]
                        blacklistRemove.setOnClickListener { viewModel.remove(type, names[position]) }
                    }

                    override fun getItemCount() = names.size
                }
            }
        }
    }
}

class BlacklistTagsFragment : BlacklistFragment("tags")

class BlacklistUsersFragment : BlacklistFragment("users")

class BlacklistDomainsFragment : BlacklistFragment("domains")
