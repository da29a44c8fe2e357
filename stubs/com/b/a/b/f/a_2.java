// Stand-in for the image loader's loading listener (started, cancelled, failed, complete).
package com.b.a.b.f;

import android.graphics.Bitmap;
import android.view.View;

public interface a_2 {

    void a(String imageUri, View view);

    void b(String imageUri, View view);

    void a(String imageUri, View view, com.b.a.b.a.b_2 failReason);

    void a(String imageUri, View view, Bitmap loadedImage);
}
