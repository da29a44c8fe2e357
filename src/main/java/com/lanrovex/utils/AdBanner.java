package com.lanrovex.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kfpanda.apps.banglasms.R;
import com.startapp.android.publish.banner.Banner;
import com.startapp.android.publish.nativead.NativeAdDetails;
import com.startapp.android.publish.nativead.StartAppNativeAd;

/**
 * A screen's ads: the banner at the foot of its layout, and promotions shown in a holder.
 */
public class AdBanner {
    private final Activity activity;
    private Banner banner;

    public AdBanner(Activity activity) {
        this.activity = activity;
    }

    /** Adds the banner to the screen's root layout. */
    public void attach(View root) {
        // root must be a ViewGroup, or the cast throws ClassCastException. Each call makes a new
        // banner.
        banner = new Banner(activity);
        ((ViewGroup) root).addView(banner);
    }

    public void pause() {
        if (banner != null)
            banner.onPause();
    }

    public void resume() {
        if (banner != null)
            banner.onResume();
    }

    public void destroy() {
        // After this, pause and resume do nothing until attach runs again.
        if (banner != null && banner.getParent() != null)
            ((ViewGroup) banner.getParent()).removeView(banner);
        banner = null;
    }

    /** Shows up to count promotions in the holder, each in layoutId; append keeps what it holds. */
    public void loadPromo(LinearLayout holder, int layoutId, int count, boolean append) {
        // Without append the holder is emptied first, so repeated loads do not pile up rows.
        if (!append)
            holder.removeAllViews();
        StartAppNativeAd nativeAd = new StartAppNativeAd(activity);
        nativeAd.loadAd(count);
        for (NativeAdDetails ad : nativeAd.getNativeAds()) {
            // Inflated against the holder but not attached, so the holder's layout params apply;
            // layoutId must hold a TextView with id promo_title.
            View row = activity.getLayoutInflater().inflate(layoutId, holder, false);
            ((TextView) row.findViewById(R.id.promo_title)).setText(ad.getTitle());
            holder.addView(row);
        }
    }
}
