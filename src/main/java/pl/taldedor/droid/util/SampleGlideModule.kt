package pl.taldedor.droid.util

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

/**
 * Glide's annotation processor uses this to generate the app's Glide setup, so it needs no
 * overrides.
 */
@GlideModule
class SampleGlideModule : AppGlideModule()
