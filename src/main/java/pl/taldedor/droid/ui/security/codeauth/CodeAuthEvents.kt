package pl.taldedor.droid.ui.security.codeauth

/** What happens on the code screen. */
sealed interface CodeAuthEvent

/** The code is typed in full: it is checked. */
object StartSubmitting : CodeAuthEvent

object ClearInputError : CodeAuthEvent

object ResendCode : CodeAuthEvent

object ChangePhone : CodeAuthEvent

object StartingCodeAuthHappened : CodeAuthEvent

object TimeIsUpHappened : CodeAuthEvent

object PageStarted : CodeAuthEvent

object UpdateSubmitButton : CodeAuthEvent

object UpdateInputState : CodeAuthEvent

/** The screen shows how long the code is valid: the view model counts it down meanwhile. */
object UpdateCountdownBar : CodeAuthEvent

object UpdateInputViewState : CodeAuthEvent

object PreviewSubmitButton : CodeAuthEvent
