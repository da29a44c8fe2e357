/*
 * Shows the html text of the item that ChapterStore holds as current, so the screen that opens
 * this one must set that item first; with no item or no text the WebView stays blank. On destroy
 * the WebView is destroyed and dropped, and on resume this screen becomes ActivityHolder's current
 * activity.
 */
package com.lanrovex;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.kfpanda.apps.banglasms.R;
import com.lanrovex.db.model.ChapterItem;
import com.lanrovex.utils.ActivityHolder;
import com.lanrovex.utils.ChapterStore;

/**
 * Shows the current item's html text in a WebView.
 */
public class WebViewActivity extends AppCompatActivity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_youtubewebview);

		ChapterItem content = ChapterStore.getInstance(this).getCurrentItem();
		webView = (WebView) findViewById(R.id.mWebView);
		if (content != null && content.source != null)
			webView.loadDataWithBaseURL(null, content.source, "text/html", "UTF-8", null);
	}

	@Override
	public void onDestroy() {
		if (webView != null) {
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		ActivityHolder.currentActivity = this;
		super.onResume();
	}
}
