package di

import androidx.fragment.app.FragmentManager
import countries.CountryViewModel
import feedscreen.FeedFragmentArgs
import feedscreen.FeedViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import pl.taldedor.droid.ui.MainViewModel
import provider.CountryDataProvider

/**
 * One module per screen.
 */
val UIModules = listOf(
    module { viewModel { MainViewModel() } },
    module {
        factory { (fragmentManager: FragmentManager?) -> CountryDataProvider(androidContext(), fragmentManager) }
        viewModel { CountryViewModel(CountryDataProvider(androidContext(), null)) }
    },
    module { viewModel { (args: FeedFragmentArgs) -> FeedViewModel(args, get(), get()) } },
    AuthModule,
)
