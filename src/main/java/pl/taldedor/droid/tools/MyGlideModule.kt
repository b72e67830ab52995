package pl.taldedor.droid.tools

import android.content.Context
import pl.taldedor.droid.application.TaldedorApplication

class MyGlideModule : c.b.a.q.a_2() {

    override fun b(context: Context, builder: c.b.a.f_2) {
        // Disk cache size comes from the settings, given in megabytes.
        val settings = TaldedorApplication.getCache()
        // 1048576 bytes per megabyte, so 250 MB becomes 262,144,000 bytes. The Long factor keeps
        // sizes of 2048 MB and up from overflowing Int.
        val diskCacheSize = settings.getDiskCacheSizeMb() * 1048576L
        builder.b(com.bumptech.glide.load.o.b0.f_2(context, diskCacheSize))
    }
}
