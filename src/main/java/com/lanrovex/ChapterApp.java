package com.lanrovex;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Initialises the image loader once per process, for the screens and the push service alike.
 */
public class ChapterApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Only the first call in a process configures the loader, so the screens and the push
        // service share one configuration.
        if (!ImageLoader.getInstance().isInited())
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
