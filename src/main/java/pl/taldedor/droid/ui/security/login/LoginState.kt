package pl.taldedor.droid.ui.security.login

sealed interface LoginUiState

object Idle : LoginUiState

object Loading : LoginUiState

/** The server took the password. */
object Authenticated : LoginUiState

sealed interface LoginUiEvent

/** The inputs go back to how they are while typing: no error for an empty field. */
object SetDefaultInputs : LoginUiEvent

class LoginNavigation(val nav: NavigationItem) : LoginUiEvent

class LoginFailed(val exception: Exception) : LoginUiEvent

enum class NavigationItem { BACK, FORGOT_PASSWORD, CREATE_ACCOUNT }
