// Stand-in for the image loader's display options (Universal Image Loader's DisplayImageOptions) and its builder.
package com.b.a.b;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class c_2 {

    final DisplayImageOptions options;

    c_2(DisplayImageOptions options) {
        this.options = options;
    }

    public static class a_2 {
        private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        public a_2 b(boolean cacheInMemory) { builder.cacheInMemory(cacheInMemory); return this; }

        public a_2 c(boolean cacheOnDisk) { builder.cacheOnDisk(cacheOnDisk); return this; }

        public a_2 d(boolean considerExifParams) { builder.considerExifParams(considerExifParams); return this; }

        public a_2 a(Bitmap.Config config) { builder.bitmapConfig(config); return this; }

        public a_2 a(com.b.a.b.c.b_2 displayer) { builder.displayer(displayer); return this; }

        public c_2 a() {
            return new c_2(builder.build());
        }
    }
}
