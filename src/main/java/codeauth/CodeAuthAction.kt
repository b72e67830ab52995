package codeauth

/** What a code authentication confirms. */
enum class CodeAuthAction {
    OPERATION,
}
