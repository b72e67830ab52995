package contextplugin

import android.content.Context

/** Gives a component the context it runs in. */
class ContextPlugin(val context: Context)
