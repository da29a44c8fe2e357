// Stand-in for the image loader (Universal Image Loader's ImageLoader): hands on to ImageLoader.getInstance().
package com.b.a.b;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class d_2 {

    private static d_2 instance;
    private final ImageLoader loader;

    private d_2(ImageLoader loader) {
        this.loader = loader;
    }

    public static synchronized d_2 a() {
        if (instance == null)
            instance = new d_2(ImageLoader.getInstance());
        return instance;
    }

    public void a(String uri, ImageView view, c_2 options) {
        loader.displayImage(uri, view, options.options);
    }

    public void a(String uri, final com.b.a.b.f.a_2 listener) {
        loader.loadImage(uri, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                listener.a(imageUri, view);
            }
            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                listener.b(imageUri, view);
            }
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                listener.a(imageUri, view, new com.b.a.b.a.b_2(failReason));
            }
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                listener.a(imageUri, view, loadedImage);
            }
        });
    }
}
