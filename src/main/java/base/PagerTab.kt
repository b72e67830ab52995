package base

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

/** A tab of a pager: its [title] and how its page is made. */
class PagerTab(@StringRes val title: Int, val fragmentFactory: () -> Fragment)
