/*
 * Checks the screens that launcher rows 1 to 3 open directly, namely a YouTube web player, a video
 * player and an HTML web view, and how the system bars behave on them. openRoot clicks one
 * launcher row and returns the next activity, cast to the type of the caller's variable. The video
 * test also puts an item straight into ChapterStore and builds a video screen without an intent to
 * see which source it plays.
 */
package com.lanrovex;

import static com.lanrovex.AppTest.clickRow;
import static com.lanrovex.AppTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.VideoView;

import com.kfpanda.apps.banglasms.R;
import com.lanrovex.db.model.ChapterItem;
import com.lanrovex.utils.ChapterStore;
import com.startapp.android.publish.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


/** The screens that a single item opens, and their system bars. */
@RunWith(RobolectricTestRunner.class)
public class MediaScreensTest {

    /**
     * The cast to T is unchecked, so a row that opens a different screen type fails with a
     * ClassCastException at the caller's assignment.
     */
    private static <T extends Activity> T openRoot(int position) {
        CategoryActivity root = AppTest.start();
        clickRow((ListView) root.findViewById(R.id.rv), position);
        return next(root);
    }

    @Test
    public void videoPlaysTheSourceWithoutPrefixAndMarkersAndShowsTheBanner() {
        VideoViewActivity video = openRoot(2);
        VideoView view = (VideoView) video.findViewById(R.id.mVideoView);
        // Row 2 plays its source as a plain http URL; the shadow records the URI the view was
        // given.
        assertEquals("http://localhost:8080/nature.mp4", shadowOf(view).getVideoURIString());
        ViewGroup layout = (ViewGroup) video.findViewById(R.id.activity_video);
        // The banner must be the layout's last child.
        assertTrue(layout.getChildAt(layout.getChildCount() - 1) instanceof Banner);

        ChapterItem clip = new ChapterItem();
        clip.source = "video-http://localhost:8080/video-2.mp4";
        ChapterStore.getInstance(video).setCurrentItem(clip);
        // The new activity gets no intent, so the source it plays comes from the item just set in
        // ChapterStore.
        VideoView second = (VideoView) Robolectric.setupActivity(VideoViewActivity.class).findViewById(R.id.mVideoView);
        assertEquals("http://localhost:8080/video-2.mp4", shadowOf(second).getVideoURIString());
    }

    @Test
    public void youtubeLoadsThePlayerForTheId() {
        YoutubeWebViewActivity tube = openRoot(1);
        String page = shadowOf((WebView) tube.findViewById(R.id.mWebView)).getLastLoadData().data;
        // Passes the page as the failure message, so a failed check shows what was loaded.
        assertTrue(page, page.contains("src=\"http://www.youtube.com/embed/M7lc1UVf-VE?autoplay=1&fs=0\""));
    }

    @Test
    public void webScreenShowsTheHtmlText() {
        WebViewActivity web = openRoot(3);
        assertEquals("<html><body><b>Roses</b> are red, violets are blue.</body></html>",
                shadowOf((WebView) web.findViewById(R.id.mWebView)).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void aTapShowsTheBarsAndTheDelayHidesThemAgain() {
        YoutubeWebViewActivity tube = openRoot(1);
        View decor = tube.getWindow().getDecorView();
        // The screen opens with the navigation hidden; a touch-up on the decor view shows the bars
        // and starts the auto-hide.
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, decor.getSystemUiVisibility());
        long now = SystemClock.uptimeMillis();
        // Only ACTION_UP is sent, at (10, 10), with no matching ACTION_DOWN.
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(View.SYSTEM_UI_FLAG_VISIBLE, decor.getSystemUiVisibility());
        assertTrue(tube.autoHide.isVisible());

        // Moves the main looper's clock on by 3000 ms so that the delayed hide runs and the flags
        // return to hidden.
        ShadowLooper.idleMainLooper(3000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, decor.getSystemUiVisibility());
        assertFalse(tube.autoHide.isVisible());
    }
}
