package validation

import com.google.android.material.textfield.TextInputLayout

/** Input layouts, each with the rule its text must pass: the rule gives a message (string resource) or null. */
class ValidationRules {
    val rules = mutableListOf<Pair<TextInputLayout, (String) -> Int?>>()

    fun add(layout: TextInputLayout, rule: (String) -> Int?) {
        rules += layout to rule
    }
}
