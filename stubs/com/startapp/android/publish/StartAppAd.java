// Stand-in for the StartApp interstitial ad: there is never an ad to show.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppAd {

    public StartAppAd(Context context) {
    }

    public boolean showAd() {
        return false;
    }
}
