package j8

/** Hears the editor's input gain and lose focus, and taps on it. */
interface EditorEventListener {
    fun onFocus()
    fun onFocusLost()
    fun onClick()
}
