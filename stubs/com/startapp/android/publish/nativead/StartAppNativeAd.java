// Stand-in for the StartApp native ad loader: loads nothing, so the ad list stays empty.
package com.startapp.android.publish.nativead;

import android.content.Context;

import java.util.Collections;
import java.util.List;

public class StartAppNativeAd {

    public StartAppNativeAd(Context context) {
    }

    public void loadAd(int count) {
    }

    public List<NativeAdDetails> getNativeAds() {
        return Collections.emptyList();
    }
}
