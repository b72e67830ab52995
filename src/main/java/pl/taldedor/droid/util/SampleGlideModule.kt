package pl.taldedor.droid.util

import com.bumptech.glide.annotation.GlideModule
import pl.taldedor.droid.tools.MyGlideModule

/**
 * Glide's annotation processor uses this to generate the app's Glide setup, so it needs no
 * overrides: the settings come from MyGlideModule.
 */
@GlideModule
class SampleGlideModule : MyGlideModule()
