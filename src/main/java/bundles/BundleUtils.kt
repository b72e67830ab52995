package bundles

import android.os.Bundle
import androidx.core.os.bundleOf

object BundleUtils {
    /** A bundle of two string values under their keys. */
    fun create(key1: String, value1: String, key2: String, value2: String): Bundle = bundleOf(key1 to value1, key2 to value2)

    fun bundleOf(key1: String, value1: String, key2: String, value2: String): Bundle = create(key1, value1, key2, value2)
}
