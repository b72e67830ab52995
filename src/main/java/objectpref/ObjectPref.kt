package objectpref

import android.content.SharedPreferences
import com.chibatching.kotpref.Kotpref
import com.chibatching.kotpref.gsonpref.gson
import com.chibatching.kotpref.pref.AbstractPref
import java.lang.reflect.Type
import kotlin.reflect.KClass
import kotlin.reflect.KProperty

/**
 * A preference kept as Gson JSON under the property's name. A stored value that Gson can't read
 * makes the read throw.
 */
class ObjectPref<T>(private val type: Type, private val default: T) : AbstractPref<T>() {

    /** A value that stays null until it is set. */
    @Suppress("UNCHECKED_CAST")
    constructor(type: Type) : this(type, null as T)

    constructor(kClass: KClass<*>, default: T) : this(kClass.java, default)

    override val key: String? = null

    override fun getFromPreference(property: KProperty<*>, preference: SharedPreferences): T =
        preference.getString(property.name, null)?.let { gson().fromJson<T>(it, type) } ?: default

    override fun setToPreference(property: KProperty<*>, value: T, preference: SharedPreferences) {
        preference.edit().also { setToEditor(property, value, it) }.apply()
    }

    override fun setToEditor(property: KProperty<*>, value: T, editor: SharedPreferences.Editor) {
        editor.putString(property.name, value?.let { gson().toJson(it, type) })
    }

    private fun gson() = Kotpref.gson ?: error("Kotpref.gson is not set")
}
