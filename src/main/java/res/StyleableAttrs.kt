package res

import pl.taldedor.droid.R

object StyleableAttrs {
    /** DiggboxView's attributes by index: big background, hot icon, count text, size. */
    val diggboxView = intArrayOf(R.attr.diggboxBig, R.attr.diggboxHot, R.attr.diggboxCount, R.attr.diggboxSize)
}
