package providers

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import androidx.navigation.fragment.findNavController
import blockagefeature.BlockageViewModel
import mailblockagefeature.MailBlockageViewModel
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.getViewModel
import phoneblockagefeature.PhoneNumberBlockageViewModel
import pl.taldedor.droid.ui.security.blockages.BlockageFragment
import repository.AccountRepository

/** For [fragment]: [index] 1 its view models' creation extras, 2 the blockages' back. */
class ViewModelStoreProvider<T>(private val index: Int, private val fragment: Fragment) : () -> T {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): T = when (index) {
        1 -> fragment.defaultViewModelCreationExtras
        2 -> (fragment as BlockageFragment).navigateBack()
        else -> throw IllegalArgumentException("nothing $index")
    } as T
}

/** Gets the view model of a blockage screen, kept by [owner]: [index] 9 the list, 10 the phone, 11 the mail. */
class ViewModelLazyInitializer(
    private val fragment: Fragment,
    private val owner: () -> ViewModelStoreOwner,
    private val index: Int,
) : () -> ViewModel {
    override fun invoke(): ViewModel = when (index) {
        9 -> fragment.getViewModel<BlockageViewModel>(ownerProducer = owner)
        10 -> fragment.getViewModel<PhoneNumberBlockageViewModel>(ownerProducer = owner)
        11 -> fragment.getViewModel<MailBlockageViewModel>(ownerProducer = owner)
        else -> throw IllegalArgumentException("no view model $index")
    }
}

/** Gets what [fragment] injects: [index] 5 the account's server calls. */
class DependencyInitializer(private val fragment: Fragment, private val index: Int) : () -> Any {
    override fun invoke(): Any = when (index) {
        5 -> fragment.get<AccountRepository>()
        else -> throw IllegalArgumentException("nothing $index")
    }
}
