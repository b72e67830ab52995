package prefmodel

import com.chibatching.kotpref.KotprefModel

/**
 * Base of the app's preference models, each stored in its own SharedPreferences file.
 */
abstract class PrefModel : KotprefModel()
