package views

import binding.ViewNotificationHeaderBinding

/** The header's two choices are [first] (value 1) and [second] (value 0); [onChange] hears the one chosen. */
fun ViewNotificationHeaderBinding.setupHeader(first: String, second: String, onChange: (Int) -> Unit) {
    firstOption.text = first
    secondOption.text = second
    options.setOnCheckedChangeListener { _, checkedId -> onChange(if (checkedId == firstOption.id) 1 else 0) }
}
