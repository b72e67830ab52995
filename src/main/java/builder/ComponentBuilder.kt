package builder

import android.content.Context

/**
 * Builds a component from the plugins added to it; [kind] 5 is the one kind the app builds.
 */
class ComponentBuilder(private val context: Context, val kind: Int) {
    private val plugins = mutableListOf<Any>()

    fun add(plugin: Any) {
        plugins += plugin
    }

    fun build(): Component = Component(context, plugins.toList())

    class Component(val context: Context, val plugins: List<Any>)
}
