package com.lanrovex.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Hides and shows the system bars by giving the window's decor view the hide or show flags. The
 * listener hears each change, and a hide delay hides the bars again after that time.
 */
public class AutoHideController {

    public interface OnHideListener {
        void onVisibilityChanged(boolean visible);
    }

    private final Activity activity;
    private final int hideFlags;
    private final int showFlags;
    private final OnHideListener listener;
    /**
     * The main looper runs the delayed hide on the UI thread, whichever thread set the delay.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };
    /**
     * Starts true: the bars count as shown until hide or show runs.
     */
    private boolean visible = true;

    public AutoHideController(Activity activity, int hideFlags, int showFlags) {
        this(activity, hideFlags, showFlags, null);
    }

    public AutoHideController(Activity activity, int hideFlags, int showFlags, OnHideListener listener) {
        this.activity = activity;
        this.hideFlags = hideFlags;
        this.showFlags = showFlags;
        this.listener = listener;
    }

    public void hide() {
        setVisible(false, hideFlags);
    }

    public void show() {
        setVisible(true, showFlags);
    }

    public boolean isVisible() {
        return visible;
    }

    /** Hides the bars once delayMillis have passed. */
    public void setHideDelay(long delayMillis) {
        // Removing first means only the latest delay counts; each call pushes the hide back.
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, delayMillis);
    }

    private void setVisible(boolean visible, int flags) {
        // Any hide or show cancels a pending delayed hide, so show after setHideDelay keeps the
        // bars until a new delay is set.
        handler.removeCallbacks(hideRunnable);
        this.visible = visible;
        activity.getWindow().getDecorView().setSystemUiVisibility(flags);
        if (listener != null)
            listener.onVisibilityChanged(visible);
    }
}
