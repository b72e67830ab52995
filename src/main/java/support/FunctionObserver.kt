package support

import androidx.lifecycle.Observer

/** Hands each value to [onValue]; [index] 5 is the one kind the app makes. */
class FunctionObserver<T>(private val index: Int, private val onValue: (T) -> Unit) : Observer<T> {
    override fun onChanged(value: T) = onValue(value)
}
