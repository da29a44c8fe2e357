/*
 * Shows the user's saved vault items from ChapterDatabase in a list and lets them add a question
 * and answer pair, or share or delete a row. onCreate creates the banner and then runs setupViews,
 * which sets the header title, fills the list through loadItems and wires the add button. Adding
 * an item saves it locally, reloads the list and then submits it through ContentUploader, whose
 * Handler messages close the progress dialog and show a result toast. loadItems is the one refresh
 * path: each add or delete rebuilds the adapter from a fresh query. The progressDialog field is
 * shared by showProgress, hideProgress and onDestroy.
 */
package com.lanrovex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.plus.PlusOneButton;
import com.kfpanda.apps.banglasms.R;
import com.startapp.android.publish.StartAppSDK;
import com.lanrovex.db.ChapterDatabase;
import com.lanrovex.db.model.VaultItem;
import com.lanrovex.utils.ActivityHolder;
import com.lanrovex.utils.AdBanner;
import com.lanrovex.utils.AppUtils;
import com.lanrovex.utils.ChapterStore;
import com.lanrovex.utils.ClipboardHelper;
import com.lanrovex.utils.ContentUploader;
import com.lanrovex.utils.InputCallback;
import com.lanrovex.utils.PromptDialogs;

import java.util.List;

public class MyVaultActivity extends AppCompatActivity {
	private List<VaultItem> items;
	private ItemAdapter itemAdapter;
	/**
	 * Holds at most one open dialog; null means nothing is showing.
	 */
	private ProgressDialog progressDialog = null;
	private ListView itemList;
	
	private AdBanner adBanner;
	private PlusOneButton plusOneButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StartAppSDK.init(this, getString(R.string.startapp_appid), false);
		
		setContentView(R.layout.myvault_items_screen);
		adBanner = new AdBanner(this);
		
		setupViews();
		
		AppUtils.showInterstitialAd(this);
	}
	
	/**
	 * Any dialog already open is dismissed first, so repeated calls never stack dialogs and the
	 * field always refers to the visible one.
	 */
	public void showProgress(String message, boolean cancelable) {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(message);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(cancelable);
		progressDialog.show();
	}
	
	public void hideProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	/**
	 * Re-queries every vault item and builds a new adapter instead of changing the old list, so
	 * add and delete only need to call this afterwards.
	 */
	public void loadItems() {
		items = ChapterDatabase.getInstance(this).getVaultItems();
		itemAdapter = new ItemAdapter(this, items);
		itemAdapter.notifyDataSetChanged();
		
		itemList = ((ListView) findViewById(R.id.vault_items_listView));
		itemList.setAdapter(itemAdapter);
	}
	
	/**
	 * Must run after adBanner is created in onCreate, because the banner is attached first.
	 */
	public void setupViews() {
		adBanner.attach(findViewById(R.id.myvault_screen_layout));
		
		findViewById(R.id.backbtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		plusOneButton = (PlusOneButton) findViewById(R.id.plus_one_button);
		
		// Uses the current category's title when one is selected, and otherwise falls back to the
		// generic top title string.
		if (ChapterStore.getInstance(this).getCurrentCategory() != null)
			((TextView) findViewById(R.id.currentqtv)).setText(ChapterStore.getInstance(this).getCurrentCategory().title);
		else
			((TextView) findViewById(R.id.currentqtv)).setText(getString(R.string.chapter_top_title));
		
		// The list is filled before the add button is wired, so it is already populated when the
		// user adds an item.
		loadItems();
		
		findViewById(R.id.addnewitembtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PromptDialogs.showAddItemDialog(MyVaultActivity.this, new InputCallback<String>() {

					@Override
					public void onInput(final String question, String... elements) {
						// The dialog passes the question as the first argument and the answer as
						// the first extra element, so at least one element is expected.
						final String answer = elements[0];
						
						// The item is saved and shown before the upload starts, so the local copy
						// does not depend on the upload result.
						ChapterDatabase.getInstance(MyVaultActivity.this).addVaultItem(question, answer);
						loadItems();
						
						try {
							// The Handler binds to the looper of the thread running this callback.
							// Code 0 shows the failure toast for a long time, 2 shows it briefly
							// and 1 shows the success toast. Any other code leaves the dialog
							// open.
							Handler uiHandler = new Handler() {

								@Override
								public void handleMessage(Message uiMessage) {
									switch (uiMessage.what) {
									case 0:
										hideProgress();
										AppUtils.showToast(MyVaultActivity.this, getResources().getString(R.string.notreceived_bntext), Toast.LENGTH_LONG);
										break;
									case 2:
										hideProgress();
										AppUtils.showToast(MyVaultActivity.this, getResources().getString(R.string.notreceived_bntext), Toast.LENGTH_SHORT);
										break;
									case 1:
										hideProgress();
										AppUtils.showToast(MyVaultActivity.this, getResources().getString(R.string.contentreceived_bntext), Toast.LENGTH_SHORT);
										break;
									default:
										break;
									}

									super.handleMessage(uiMessage);
								}
							};
							
							// The dialog is shown before the submit so that a later handler
							// message has a dialog to dismiss.
							showProgress(getResources().getString(R.string.addingcontent), true);
							ContentUploader.getInstance(MyVaultActivity.this).submitContent(MyVaultActivity.this, question, answer, "", "", uiHandler);
						} catch (Exception ex) {
							ex.printStackTrace();
							hideProgress();
							AppUtils.showToast(MyVaultActivity.this, getResources().getString(R.string.notreceived_bntext), Toast.LENGTH_LONG);
						}
					}
				});
			}
		});
		
		AppUtils.setupScreen(this);
	}
	
	@Override
	protected void onDestroy() {
		// Dismisses the dialog so it cannot outlive the activity's window.
		hideProgress();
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
		// Records this screen as the app-wide current activity each time it comes to the front.
		ActivityHolder.currentActivity = this;
		
		//refresh plus
		plusOneButton.initialize("https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName(), 0);
		
		AppUtils.setScreenActive(this, true);
		AppUtils.onScreenResumed(this);
		adBanner.resume();
		
		super.onResume();
	}
	
	@Override
	public void onBackPressed() {
		// An interstitial is requested both when the screen opens in onCreate and when the user
		// leaves.
		AppUtils.showInterstitialAd(this);
		
		super.onBackPressed();
	}

	/**
	 * Wraps the list it is given. The list is replaced, not mutated, by each loadItems call.
	 */
	public class ItemAdapter extends BaseAdapter {
		private final List<VaultItem> items;
		private LayoutInflater inflater;

		public ItemAdapter(Context context, List<VaultItem> items) {
			this.items = items;
			inflater = ((Activity) context).getLayoutInflater();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is the row position, not the database id of the item.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// The row is inflated and its ViewHolder is stored in the tag only once. A recycled
			// row reuses its holder, which avoids repeated findViewById lookups.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.myvaultitems_row, null);
				holder = new ViewHolder();
				holder.deleteButton = (TextView) convertView.findViewById(R.id.mv_deleteitem_btn);
				holder.shareButton = (TextView) convertView.findViewById(R.id.mv_shareitem_btn);
				holder.questionText = (TextView) convertView.findViewById(R.id.mv_itemtextqview);
				holder.answerText = (TextView) convertView.findViewById(R.id.mv_itemtextansview);
				holder.holderLayout = (LinearLayout) convertView.findViewById(R.id.item_HolderLL1);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final VaultItem item = (VaultItem) getItem(position);

			// The question is rendered as HTML only when it contains "<html"; otherwise it is
			// plain text, and the answer is always plain.
			if (item.question.contains("<html"))
				holder.questionText.setText(Html.fromHtml(item.question));
			else
				holder.questionText.setText(item.question);
			holder.answerText.setText(item.answer);
			
			holder.shareButton.setTag(position);
			// Both listeners are rebuilt on every getView call and capture this position's item,
			// so a recycled row acts on the item it currently shows.
			View.OnClickListener clickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The clipboard gets the question followed by the app URL string, while the
					// share intent below sends the question alone.
					ClipboardHelper
							.getInstance()
							.copyText(MyVaultActivity.this,
									item.question + " " + getString(R.string.apphttp_url));
					
					AppUtils.showToast(MyVaultActivity.this, getResources().getString(R.string.copyandshare_bntext), Toast.LENGTH_LONG, Gravity.CENTER_VERTICAL);

					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					shareIntent.putExtra(Intent.EXTRA_TEXT, item.question);
					startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_bntext)));
				}
			};
			holder.shareButton.setOnClickListener(clickListener);

			holder.deleteButton.setTag(item.id);
			clickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// After the delete, loadItems rebuilds the whole adapter, which drops this
					// row.
					ChapterDatabase.getInstance(MyVaultActivity.this).deleteVaultItem(item);
					AppUtils.showToast(MyVaultActivity.this, getResources().getString(R.string.contentremoved_bntext), Toast.LENGTH_SHORT);
					
					loadItems();
				}
			};
			holder.deleteButton.setOnClickListener(clickListener);
			
			return convertView;
		}

		class ViewHolder {
			protected TextView shareButton;
			protected TextView deleteButton;
			protected TextView questionText;
			protected TextView answerText;
			protected LinearLayout holderLayout;
		}
	}

}
