// Stand-in for the StartApp ad SDK entry point: keeps the app id, shows no ads.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK {

    private static String appId;

    /**
     * returnAds is ignored here, unlike in StartApp.
     */
    public static void init(Context context, String appId, boolean returnAds) {
        StartAppSDK.appId = appId;
    }
}
