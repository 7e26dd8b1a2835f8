package com.mivorio.dev637672.app700354;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.module.GlideModule {

    @Override
    public final void a(GlideBuilder builder) {
        // Prefers ARGB_8888 decoding: full colour and alpha, more memory per pixel.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
