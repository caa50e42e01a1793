package com.soldalin.molitt.network.glide;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Lets Glide's annotation processor generate GlideApp in this package.
 */
@GlideModule
public class EcyttGlideModule extends AppGlideModule {
}
