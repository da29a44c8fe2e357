package com.lanrovex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import com.kfpanda.apps.banglasms.R;
import com.startapp.android.publish.StartAppAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers that the screens and the push service share.
 */
public class AppUtils {
    /**
     * Filled on the first read and returned itself, so a caller's change to the list shows in
     * later calls until a refresh.
     */
    private static List<String> installedPackages;

    public static void showToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    public static void showToast(Context context, String text, int duration, int gravity) {
        Toast toast = Toast.makeText(context, text, duration);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    public static boolean isOnline(Context context) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network, or one that is not connected, counts as offline.
        return network != null && network.isConnected();
    }

    public static Drawable getDrawable(Context context, int id) {
        // Context.getDrawable needs API level 21 or later.
        return context.getDrawable(id);
    }

    /** Called when the user moves between screens: the ad SDK may show an interstitial there. */
    public static void onScreenChanged(Activity activity) {
        showInterstitialAd(activity);
    }

    public static void showInterstitialAd(Activity activity) {
        // A new ad object is built on each call.
        new StartAppAd(activity).showAd();
    }

    /** Called once a screen has wired its views; the screens share nothing more to set up. */
    public static void setupScreen(Activity activity) {
    }

    /** Called on every resume; the screens share nothing to refresh. */
    public static void onScreenResumed(Activity activity) {
    }

    /** Called each time the detail screen shows an item; nothing more is done there. */
    public static void onContentShown(Activity activity) {
    }

    /** An active screen becomes ActivityHolder's current activity. */
    public static void setScreenActive(Activity activity, boolean active) {
        // Clearing only while this activity is still the current one keeps a screen that has just
        // resumed from being dropped when the previous one pauses.
        if (active)
            ActivityHolder.currentActivity = activity;
        else if (ActivityHolder.currentActivity == activity)
            ActivityHolder.currentActivity = null;
    }

    public static String getShareSubject(Context context) {
        return context.getString(R.string.app_name);
    }

    public static String getAppShareText(Context context) {
        // A stored GPLUS_URL setting takes the place of the url resource.
        return context.getString(R.string.app_name) + " "
                + ChapterStore.getInstance(context).getSetting("GPLUS_URL", context.getString(R.string.apphttp_url));
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a context that is not an activity, such as the push service, start the
        // viewer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The number as it is, or with digit grouping: "1234" gives "1,234". */
    public static String formatNumber(String number, boolean grouped) {
        // The separator follows the default locale. With grouped set, a null or non-integer number
        // such as "1.5" throws NumberFormatException.
        return grouped ? String.format("%,d", Long.parseLong(number)) : number;
    }

    /** The names of the installed packages, read again when refresh is true. */
    public static synchronized List<String> getInstalledPackages(Context context, boolean refresh) {
        // refresh forces a new read even when a list is cached.
        if (refresh || installedPackages == null) {
            installedPackages = new ArrayList<>();
            for (PackageInfo info : context.getPackageManager().getInstalledPackages(0))
                installedPackages.add(info.packageName);
        }
        return installedPackages;
    }
}
