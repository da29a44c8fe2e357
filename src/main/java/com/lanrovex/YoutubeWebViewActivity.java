/*
 * Plays a YouTube video by loading generated HTML with an embed iframe into a WebView. The video
 * id comes from the current chapter item's source with "tube-" removed. Touches toggle the
 * navigation bar through AutoHideController, and its listener sets the hide delay to 3000 whenever
 * the bars become visible. The WebView is paused, resumed and destroyed together with the
 * activity.
 */
package com.lanrovex;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.kfpanda.apps.banglasms.R;
import com.lanrovex.db.model.ChapterItem;
import com.lanrovex.ui.AutoHideController;
import com.lanrovex.utils.ActivityHolder;
import com.lanrovex.utils.ChapterStore;

public class YoutubeWebViewActivity extends AppCompatActivity {
	private WebView webView;
	AutoHideController autoHide;
	private ChapterItem content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_youtubewebview);

		// Each time the bars are shown, the hide delay is set to 3000 again before they hide.
		autoHide = new AutoHideController(this,
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, View.SYSTEM_UI_FLAG_VISIBLE, new AutoHideController.OnHideListener() {
					@Override
					public void onVisibilityChanged(boolean visible) {
						if (visible) {
							autoHide.setHideDelay(3000L);
						}
					}
				});
		autoHide.hide();
		getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					if (autoHide.isVisible()) {
						autoHide.hide();
					} else
						autoHide.show();
					break;
				}
				return false;
			}
		});

		content = ChapterStore.getInstance(this).getCurrentItem();

		webView = (WebView) findViewById(R.id.mWebView);
		if (content != null && content.source != null) {
			// replace removes every occurrence of "tube-", not only the prefix; for example
			// "tube-abc" becomes "abc". The result is written back into content.source.
			if (content.source.startsWith("tube-"))
				content.source = content.source.replace("tube-", "");

			// htmlEncode escapes the id so that quotes in it cannot end the src attribute early.
			// The autoplay=1 and fs=0 query is appended after the escaped id.
			String frameVideo = "<iframe class=\"youtube-player\" style=\"border: 0; width: 100%; height: 96%; padding:0px; margin:0px\" id=\"ytplayer\" type=\"text/html\" src=\"http://www.youtube.com/embed/"
					+ TextUtils.htmlEncode(content.source)
					+ "?autoplay=1&fs=0\" frameborder=\"0\" >\n</iframe>\n";

			webView.getSettings().setPluginState(
					WebSettings.PluginState.ON);
			webView.setWebChromeClient(new WebChromeClient());
			// The embedded player needs JavaScript to run.
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setHorizontalScrollBarEnabled(false);
			webView.setVerticalScrollBarEnabled(false);
			webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(
					true);
			webView.getSettings().setBuiltInZoomControls(false);
			webView.getSettings().setAppCacheEnabled(true);
			// A scale of 0 keeps the default, and together with overview mode and a wide viewport
			// the page fits the screen width.
			webView.setInitialScale(0);
			webView.getSettings().setLoadWithOverviewMode(true);
			webView.getSettings().setUseWideViewPort(true);
			// The HTML is loaded without a base URL, so the iframe's absolute src is what fetches
			// the player.
			webView.loadData(frameVideo, "text/html", "UTF-8");
		}
	}

	@Override
	public void onDestroy() {
		if (webView != null) {
			// The field is cleared after destroy, so the null checks in onPause and onResume skip
			// a destroyed view.
			webView.destroy();

			webView = null;
		}

		super.onDestroy();
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onPause() {
		// Pausing the WebView together with the activity suspends its processing while the screen
		// is in the background.
		if (webView != null) {
			webView.onPause();
		}
		
		super.onPause();
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onResume() {
		ActivityHolder.currentActivity = this;
		
		if (webView != null) {
			webView.onResume();
		}

		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
