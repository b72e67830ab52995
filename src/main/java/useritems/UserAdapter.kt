package useritems

import adapter.BindingListAdapter
import databinding.ItemListUserBinding
import pl.taldedor.droid.domain.entity.User

/** Users found: a tap hands the user to [onClick]. */
class UserAdapter(onClick: (User) -> Unit) :
    BindingListAdapter<User, ItemListUserBinding>(ItemListUserBinding::inflate, { user ->
        username.text = user.username
        root.setOnClickListener { onClick(user) }
    })
