package links

import androidx.fragment.app.Fragment

/** String resource [this] with its links kept, for text.addLink to take over by their addresses. */
fun Int.getLinkedText(fragment: Fragment): CharSequence = fragment.getText(this)
