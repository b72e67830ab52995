package state

import uikit.PasswordStrength

/**
 * Rates passwords: a step for each of at least 8 characters, small and capital letters, a digit
 * and another sign. One step or none is WEAK, all four STRONG.
 */
class StrengthState {
    fun strengthOf(password: String): PasswordStrength {
        if (password.isEmpty()) return PasswordStrength.EMPTY
        val steps = listOf(
            password.length >= 8,
            password.any { it.isLowerCase() } && password.any { it.isUpperCase() },
            password.any { it.isDigit() },
            password.any { !it.isLetterOrDigit() },
        ).count { it }
        return when (steps) {
            0, 1 -> PasswordStrength.WEAK
            2 -> PasswordStrength.FAIR
            3 -> PasswordStrength.MEDIUM
            else -> PasswordStrength.STRONG
        }
    }
}
