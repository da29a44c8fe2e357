/*
 * Plays the current chapter item's video in a VideoView, reading markers from its source string. A
 * "video-" prefix is stripped. "&show-ad&" triggers an interstitial on open and on back and
 * attaches the banner. Both "&show-ad&" and "&no-ad&" are removed before the string is parsed as a
 * URI. A non-cancelable progress dialog stays up until the player is prepared or reports an error,
 * and touches on the window toggle the navigation bar through AutoHideController.
 */
package com.lanrovex;

import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.kfpanda.apps.banglasms.R;
import com.lanrovex.db.model.ChapterItem;
import com.lanrovex.ui.AutoHideController;
import com.lanrovex.utils.ActivityHolder;
import com.lanrovex.utils.AdBanner;
import com.lanrovex.utils.AppUtils;
import com.lanrovex.utils.ChapterStore;

public class VideoViewActivity extends AppCompatActivity {
	private VideoView videoView;
	private ChapterItem content;
	private ProgressDialog progressDialog;
	
	private AdBanner adBanner;
	AutoHideController autoHide;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videoview);
		
		adBanner = new AdBanner(this);
		
		// The controller starts hidden, using the hide-navigation flag for hidden and the visible
		// flag for shown.
		autoHide = new AutoHideController(this, View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, View.SYSTEM_UI_FLAG_VISIBLE);
		autoHide.hide();
		// Each ACTION_UP toggles the bars. Returning false leaves the touch unconsumed.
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

		videoView = (VideoView) findViewById(R.id.mVideoView);
		// The ad marker stays inside content.source, because only the parsed URI copy has it
		// removed, so onBackPressed can check it again.
		if (content != null && content.source != null
				&& content.source.contains("&show-ad&")) {
			AppUtils.showInterstitialAd(this);
			
			adBanner.attach(findViewById(R.id.activity_video));
		}

		if (content != null && content.source != null) {
			// The stripped value is written back into content.source; for example
			// "video-abc&show-ad&" becomes "abc&show-ad&", and the URI is then built from "abc".
			if (content.source.startsWith("video-"))
				content.source = content.source.substring("video-".length());

			progressDialog = new ProgressDialog(this);
			progressDialog.setTitle("Please wait while loading");
			progressDialog.setMessage("Buffering...");
			progressDialog.setIndeterminate(false);
			// Because it cannot be cancelled, this dialog closes only on prepare, on error or in
			// onDestroy.
			progressDialog.setCancelable(false);
			progressDialog.show();
			try {
				MediaController mediaController = new MediaController(this);
				mediaController.setAnchorView(videoView);
				Uri video  = Uri.parse(content.source.replace("&show-ad&", "").replace("&no-ad&", ""));
				// set the media controller in the VideoView
				videoView.setMediaController(mediaController);
				videoView.setVideoURI(video);
				// Returning false lets the framework's default error handling run after the dialog
				// is dismissed.
				videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			         @Override
			         public boolean onError(MediaPlayer mp, int what, int extra) {
			             if (progressDialog != null && progressDialog.isShowing())
			             progressDialog.dismiss();
			             return false;
			           }
			         });
			} catch (Exception e) {
				Log.e("Error adsad", e.getMessage());
				e.printStackTrace();
			}
			videoView.requestFocus();

			// On prepare, the dialog is dismissed and playback starts automatically.
			videoView
					.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						// Close the progress bar and play the video
						public void onPrepared(MediaPlayer mp) {
							progressDialog.dismiss();
							videoView.start();
						}
					});

		}
	}

	@Override
	public void onDestroy() {
		// Stops playback and clears the field, so the view is not used after destruction.
		if (videoView != null) {
			videoView.stopPlayback();
			videoView = null;
		}
		if (progressDialog != null)
			progressDialog.dismiss();
		
		// The banner is destroyed even when it was never attached because the source had no
		// show-ad marker.
		adBanner.destroy();
		
		super.onDestroy();
	}

	@Override
	public void onPause() {
		adBanner.pause();
		super.onPause();
	}

	@Override
	public void onResume() {
		ActivityHolder.currentActivity = this;
		
		adBanner.resume();
		
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		if (content != null && content.source != null
				&& content.source.contains("&show-ad&")) {
			AppUtils.showInterstitialAd(this);
		}

		super.onBackPressed();
	}
}
