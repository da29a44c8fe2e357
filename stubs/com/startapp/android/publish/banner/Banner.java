// Stand-in for the StartApp banner: an empty View that can be added to a layout, showing no ad.
package com.startapp.android.publish.banner;

import android.app.Activity;
import android.view.View;

public class Banner extends View {

    public Banner(Activity activity) {
        super(activity);
    }

    public void onPause() {
        setVisibility(View.GONE);
    }

    public void onResume() {
        setVisibility(View.VISIBLE);
    }
}
