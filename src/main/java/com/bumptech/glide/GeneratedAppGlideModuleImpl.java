package com.bumptech.glide;

import android.content.Context;

import pl.taldedor.droid.util.SampleGlideModule;

/**
 * What Glide's annotation processor makes for the app's @GlideModule (SampleGlideModule), written
 * here as the build runs no annotation processor on Kotlin: Glide finds this class by its name
 * when it starts and applies the module's options.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final SampleGlideModule appGlideModule = new SampleGlideModule();

    GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }
}
