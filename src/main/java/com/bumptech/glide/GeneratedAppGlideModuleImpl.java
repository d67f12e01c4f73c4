/*
 * Glide finds this class at startup and routes every option and registry call to the one app
 * module created in the constructor. It excludes no module classes and supplies a factory that
 * makes each request manager an ImageRequestManager, which is what lets Nda.glide cast the result
 * of Glide.with.
 */
package com.bumptech.glide;

import android.content.Context;

import app.imageloader.ImageRequestManager;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.dravarex.monster.utility.DravaRexGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * What Glide's annotation processor generates for DravaRexGlideModule: Glide finds it by reflection,
 * applies the module and builds ImageRequestManager instances.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    private final DravaRexGlideModule appGlideModule;

    public GeneratedAppGlideModuleImpl(Context context) {
        appGlideModule = new DravaRexGlideModule();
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

    @Override
    public Set<Class<?>> getExcludedModuleClasses() {
        // Empty, so no manifest-declared module is excluded.
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // The constructor reference matches the factory's build signature, so Glide creates
        // ImageRequestManager wherever it would create a plain RequestManager.
        return ImageRequestManager::new;
    }
}
