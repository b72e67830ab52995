package utils

/** A copy of the list with [newItem] in the places of [oldItem]. */
fun <T> List<T>.replace(oldItem: T, newItem: T): ArrayList<T> = mapTo(ArrayList(size)) { if (it == oldItem) newItem else it }
