/*
 * Sets Glide's app-wide options, replacing the default disk cache with one in the app's internal
 * cache directory, sized by getDiskCacheSizeMb.
 */
package pl.taldedor.droid.tools

import android.content.Context
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glide.module.AppGlideModule
import pl.taldedor.droid.application.TaldedorApplication

open class MyGlideModule : AppGlideModule() {

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        // Disk cache size comes from the settings, given in megabytes.
        val settings = TaldedorApplication.getCache()
        // 1048576 is 1024 × 1024, so 250 MB gives 262144000 bytes; the Long literal keeps the
        // product from overflowing Int.
        val diskCacheSize = settings.getDiskCacheSizeMb() * 1048576L
        builder.setDiskCache(InternalCacheDiskCacheFactory(context, diskCacheSize))
    }
}
