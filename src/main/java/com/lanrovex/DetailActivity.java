/*
 * Shows one chapter item at a time from the list held by ChapterStore, and lets the user page
 * forward and back, share, rate, like and mark favorites. onCreate initialises the ad SDK,
 * inflates the layout and creates the AdBanner, then calls setupViews, which wires every button
 * and takes the starting index from the store's current item. The field position is the shared
 * cursor: the next and previous buttons move it, showChapter reads it to enable the paging buttons
 * and fill the views, and the like handler reads it to pick the item to vote on. Like and favorite
 * changes are saved through ChapterDatabase.updateItem; a like first goes through ContentUploader
 * behind a progress dialog that the reply Handler hides.
 */
package com.lanrovex;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.plus.PlusOneButton;
import com.kfpanda.apps.banglasms.R;
import com.startapp.android.publish.StartAppSDK;
import com.lanrovex.db.ChapterDatabase;
import com.lanrovex.db.model.ChapterItem;
import com.lanrovex.utils.AdBanner;
import com.lanrovex.utils.ActivityHolder;
import com.lanrovex.utils.AppUtils;
import com.lanrovex.utils.ChapterStore;
import com.lanrovex.utils.ClipboardHelper;
import com.lanrovex.utils.ContentUploader;
import com.lanrovex.utils.PromptDialogs;

import java.util.List;

public class DetailActivity extends AppCompatActivity {
    private PlusOneButton plusOneButton;
    private TextView questionView;
    private TextView currentQuestionView;
    TextView nextButton;
    TextView prevButton;
    private TextView likeButton;
    private TextView favButton;
    /**
     * Index into chapters of the item on screen; it is -1 when the store's current item is not in
     * the list, and showChapter then leaves the text views unset.
     */
    int position;
    /**
     * At most one dialog is held: showProgress dismisses any old one before creating another, and
     * hideProgress sets the field back to null so a second call does nothing.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Filled from ChapterStore in setupViews; the like and favorite handlers change its items in
     * place before saving them.
     */
    private List<ChapterItem> chapters;
    private AdBanner adBanner;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StartAppSDK.init(this, getString(R.string.startapp_appid), false);
        // setContentView must come before setupViews, whose findViewById calls need the inflated
        // layout; adBanner is created first because setupViews attaches it.
        setContentView(R.layout.chapter_item_detail_screen);
        adBanner=new AdBanner(this);
        setupViews();
        AppUtils.onScreenChanged(this);
    }
    public void showProgress(String msg, boolean cancelable) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(msg);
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
    public void setupViews(){

        // Loaded before anything else because the later showChapter call indexes into this list.
        chapters = ChapterStore.getInstance(this).getItems();
        adBanner.attach(findViewById(R.id.chapter_item_detail));
        findViewById(R.id.backbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        plusOneButton = (PlusOneButton) findViewById(R.id.plus_one_button);
        View messageItem = findViewById(R.id.chapter_item_detail);
        questionView= (TextView) messageItem.findViewById(R.id.questionTextView);
        currentQuestionView= (TextView) messageItem.findViewById(R.id.currentqtv);

        messageItem.findViewById(R.id.det_shareitem_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared text is the item's text, the GPLUS_URL setting and the GPLUS_TAG
                // setting, joined by single spaces, with a string resource passed as the default
                // for each setting.
                String shareitem_text=questionView.getText().toString() + " " + ChapterStore.getInstance(DetailActivity.this).getSetting("GPLUS_URL",getResources().getString(R.string.apphttp_url)) + " "  + ChapterStore.getInstance(DetailActivity.this).getSetting("GPLUS_TAG",getResources().getString(R.string.defaulttag));
                // The same text goes to the clipboard as well as to the share chooser below.
                ClipboardHelper.getInstance().copyText(DetailActivity.this, shareitem_text);
                AppUtils.showToast(DetailActivity.this, getResources().getString(R.string.copyandshare_bntext), Toast.LENGTH_LONG);
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, AppUtils.getShareSubject(DetailActivity.this));
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareitem_text);
                shareIntent.setType("text/plain");
                startActivity(Intent.createChooser(shareIntent, "Share using"));
            }
        });
        messageItem.findViewById(R.id.det_appshareitem_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String appShareText = AppUtils.getAppShareText(DetailActivity.this);
                    PromptDialogs.showShareDialog(DetailActivity.this, appShareText);
                } catch (Exception e) {

                }
            }
        });
        messageItem.findViewById(R.id.det_rateitem_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rated flag is stored before the store page is opened, so it is set even when
                // opening fails.
                ChapterStore.getInstance(DetailActivity.this).putBoolean("USER_RATE_GIVEN", true);
                try {
                    // The market URL resource is a format string whose placeholder receives the
                    // app's package name.
                    AppUtils.openUrl(DetailActivity.this, String.format(getString(R.string.appirator_market_url), getApplicationContext().getPackageName()));
                } catch (Exception e) {

                }

            }
        });
            likeButton =   (TextView)messageItem.findViewById(R.id.det_likeitem_btn);
            likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens when position is outside the list or the item is already liked;
                // voted is a string compared with "true" ignoring case.
                if (chapters.size() <= position || position<0 || chapters.get(position).voted.equalsIgnoreCase("true"))
                    return;
                // When offline the click does nothing at all: no dialog and no toast.
                if (AppUtils.isOnline(DetailActivity.this)) {
                    try {
                        // what == 1: vote accepted, what == 0: vote not accepted. The reply
                        // goes to the item voted on, even if another is paged to meanwhile.
                        final ChapterItem votedItem = chapters.get(position);
                        @SuppressWarnings("HandlerLeak")
                        Handler handler = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                switch (msg.what) {
                                    case 0: {
                                        hideProgress();
                                        AppUtils.showToast(DetailActivity.this, getResources().getString(R.string.votenotecollected_bntext), Toast.LENGTH_SHORT, Gravity.CENTER_VERTICAL);
                                        break;
                                    }
                                    case 1: {
                                        hideProgress();
                                        votedItem.likeCount = votedItem.likeCount + 1;
                                        votedItem.voted = "true";
                                        // The button is redrawn only if the user is still on the
                                        // voted item; otherwise showChapter draws it from the
                                        // updated fields when they page back.
                                        if (chapters.get(position) == votedItem) {
                                            likeButton.setBackgroundResource(R.drawable.button_6);
                                            likeButton.setEnabled(false);
                                            likeButton.setText(""+votedItem.likeCount);
                                        }
                                        // Saved after the in-memory change, so the stored row
                                        // carries the new count and voted flag.
                                        ChapterDatabase.getInstance(DetailActivity.this).updateItem(votedItem);
                                        AppUtils.showToast(DetailActivity.this,getResources().getString(R.string.votecollected_bntext), Toast.LENGTH_SHORT, Gravity.CENTER_VERTICAL);
                                    }
                                    break;
                                }
                                super.handleMessage(msg);
                            }
                        };
                        // Shown before the request starts; both reply cases hide it again.
                        showProgress("Updating your vote...", true);
                        // The request starts only after the Handler exists, because
                        // ContentUploader reports the outcome through it.
                        ContentUploader.getInstance(DetailActivity.this).submitVote(DetailActivity.this, handler, chapters.get(position).id + "", chapters.get(position).id + "", "true");
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }

            }
        });
        favButton= (TextView)messageItem.findViewById(R.id.det_favitem_btn);

        nextButton=(TextView)messageItem.findViewById(R.id.next_btn);
        prevButton=(TextView)messageItem.findViewById(R.id.prev_btn);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.onScreenChanged(DetailActivity.this);
                AppUtils.onContentShown(DetailActivity.this);
                // Next is enabled only while position is below size-1, so the increment stays in
                // range; with 5 items at position 3 it moves to 4, and showChapter then disables
                // Next.
                position++;
                showChapter(position);
            }
        });

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.onScreenChanged(DetailActivity.this);
                AppUtils.onContentShown(DetailActivity.this);
                // Prev is disabled at position 0, so paging back stops at the first item.
                position--;
                showChapter(position);
            }
        });
        messageItem.findViewById(R.id.backbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              onBackPressed();
            }
        });
        // Starts on the store's current item; if it is not in the list, indexOf gives -1, no text
        // is shown and Next moves to item 0.
        position=ChapterStore.getInstance(DetailActivity.this).getItems().indexOf(ChapterStore.getInstance(DetailActivity.this).getCurrentItem());
        showChapter(position);
        LinearLayout adHolder = (LinearLayout) messageItem.findViewById(R.id.content_HolderLL2);
        // When offline the promo area is hidden rather than left empty.
        if (AppUtils.isOnline(this))
            adBanner.loadPromo(adHolder, R.layout.smallpromo_itemlayout, 8, false);
        else
            adHolder.setVisibility(View.GONE);
        AppUtils.onContentShown(this);

    }
    /**
     * Paging buttons are set from position, while the text, like and favorite views use index;
     * every caller passes position, so the two agree. An index outside 0..size-1 updates only the
     * buttons.
     */
    private void showChapter(final int index){
        if(position<=0){
            prevButton.setEnabled(false);
        }else{
            prevButton.setEnabled(true);
        }
        if(position>=chapters.size()-1){
            nextButton.setEnabled(false);
        }else{
            nextButton.setEnabled(true);
        }
        if(index>=0 && index<=chapters.size()-1) {
            // The header shows the 1-based number, so position 0 shows [ 1 ] after
            // AppUtils.formatNumber, followed by the current category's title.
            currentQuestionView.setText("[ "+AppUtils.formatNumber("" + (position + 1), false)+" ] "+ChapterStore.getInstance(this).getCurrentCategory().title);
            // Text containing "<html" is rendered as HTML; anything else is shown as raw text.
            if(chapters.get(index).source.contains("<html")){
                questionView.setText(Html.fromHtml(chapters.get(index).source));
            }else{
                questionView.setText(chapters.get(index).source);
            }
            if (chapters.get(index).voted.equalsIgnoreCase("true")) {
                likeButton.setEnabled(false);
                likeButton.setBackgroundResource(R.drawable.button_6);
            } else {
                likeButton.setEnabled(true);
                likeButton.setBackgroundResource(R.drawable.button_46);
            }
            likeButton.setText(""+chapters.get(index).likeCount);
            // A new listener capturing this index is built on each call, so the favorite button
            // toggles the item currently shown.
            View.OnClickListener favviewOnclick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChapterItem item = chapters.get(index);
                    // favorite is a string flag: any value other than "true" counts as not
                    // favorite, and a click flips it to "true" or "false", swaps the icon and
                    // saves the item.
                    if (!item.favorite.equalsIgnoreCase("true")) {
                        item.favorite = "true";
                         ((TextView)v).setCompoundDrawablesWithIntrinsicBounds( AppUtils.getDrawable(DetailActivity.this,R.drawable.fav_undo_selector_button), null, null, null);
                        ChapterDatabase.getInstance(DetailActivity.this).updateItem(item);
                        AppUtils.showToast(DetailActivity.this,getResources().getString(R.string.favadded_bntext), Toast.LENGTH_SHORT, Gravity.CENTER_VERTICAL);
                    } else {
                        item.favorite = "false";

                        ((TextView)v).setCompoundDrawablesWithIntrinsicBounds( AppUtils.getDrawable(DetailActivity.this,R.drawable.fav_do_selector_button), null, null, null);
                        ChapterDatabase.getInstance(DetailActivity.this).updateItem(item);
                        AppUtils.showToast(DetailActivity.this,getResources().getString(R.string.favremoved_bntext), Toast.LENGTH_SHORT, Gravity.CENTER_VERTICAL);
                    }
                }
            };
            favButton.setOnClickListener(favviewOnclick);
            // The bounds test repeats the outer one, so here only the flag decides: the do icon
            // for non-favorites and the undo icon for favorites.
            if (chapters.size()>index && index >=0 && !chapters.get(index).favorite.equalsIgnoreCase("true")) {
                favButton.setCompoundDrawablesWithIntrinsicBounds(AppUtils.getDrawable(DetailActivity.this, R.drawable.fav_do_selector_button), null, null, null);

            } else {
                favButton.setCompoundDrawablesWithIntrinsicBounds(AppUtils.getDrawable(DetailActivity.this, R.drawable.fav_undo_selector_button), null, null, null);
            }
        }
    }



    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity goes away; a vote reply that arrives later
        // finds the field null and skips the dismiss.
        hideProgress();
        adBanner.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The ad banner is paused, resumed and destroyed alongside the activity's own lifecycle
        // calls.
        adBanner.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        // Records this activity as the current one in ActivityHolder on each resume.
        ActivityHolder.currentActivity=this;
        // The +1 button is initialised again with this app's store page on every resume, with 0 as
        // its activity request code.
        plusOneButton.initialize("https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName(), 0);
        AppUtils.getInstalledPackages(this, true);
        AppUtils.onScreenResumed(this);
        adBanner.resume();
        super.onResume();

    }

    @Override
    public void onBackPressed() {
        // Reports the screen change before leaving, just as the paging buttons do before they
        // move.
        AppUtils.onScreenChanged(this);
        super.onBackPressed();
    }
}
