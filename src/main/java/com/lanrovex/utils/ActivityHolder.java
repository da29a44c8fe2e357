package com.lanrovex.utils;

import android.app.Activity;

/**
 * The screen now in front, and the ids of the lists that no real category has.
 */
public class ActivityHolder {
    public static final long TOP_LIST_ID = -1;
    public static final long FAVORITES_ID = -2;
    public static final long VAULT_ID = -3;

    /**
     * Null while no screen is active; setScreenActive clears it only for that same activity.
     */
    public static Activity currentActivity;
}
