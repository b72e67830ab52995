package colors

import pl.taldedor.droid.data.persistence.RemoteSettingsPrefs

/**
 * The "#RRGGBB" that this server colour name stands for in the dark or light theme; the name
 * itself when the server's colours don't hold it.
 */
fun String.toThemeColor(dark: Boolean): String =
    RemoteSettingsPrefs.colors?.firstOrNull { it.name == this }?.let { "#" + if (dark) it.hexDark else it.hex } ?: this
