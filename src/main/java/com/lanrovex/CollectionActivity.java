/*
 * Lists the items another screen left in the shared store and lets the user open, vote on and
 * favorite each one. setupViews takes the list once from ChapterStore and hands that same list to
 * the adapter. Favorite toggles and accepted votes change item objects in place, write them back
 * with ChapterDatabase.updateItem and redraw through refreshAdapter. A vote is sent through
 * ContentUploader with a Handler whose messages report the outcome, while a progress dialog owned
 * by the activity waits for it. The current category in the store gives the header title and
 * decides whether an unfavorited row is removed.
 */
package com.lanrovex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.plus.PlusOneButton;
import com.kfpanda.apps.banglasms.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lanrovex.db.ChapterDatabase;
import com.lanrovex.db.model.Category;
import com.lanrovex.db.model.ChapterItem;
import com.lanrovex.utils.ActivityHolder;
import com.lanrovex.utils.AdBanner;
import com.lanrovex.utils.AppUtils;
import com.lanrovex.utils.ChapterStore;
import com.lanrovex.utils.ContentUploader;

import java.util.List;

public class CollectionActivity extends AppCompatActivity {


    private ListView itemList;
    private PlusOneButton plusOneButton;
    private DisplayImageOptions imageOptions;
    private AdBanner adHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.chapter_items_screen);

        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(100)).build();

        // The banner helper must exist before setupViews, which attaches it first.
        adHelper = new AdBanner(this);
        setupViews();
        AppUtils.onScreenChanged(this);
    }


    /**
     * At most one dialog is held; showProgress and dismissProgress are the only code that assigns
     * it.
     */
    private ProgressDialog progressDialog = null;

    /**
     * Any dialog still showing is dismissed first, so two quick votes leave one spinner instead of
     * two stacked ones. When isCancelable is true, as the vote passes, back can close the dialog;
     * a later dismissProgress then finds null and does nothing.
     */
    public void showProgress(String message, boolean isCancelable) {
        if(progressDialog!=null){
            progressDialog.dismiss();
            progressDialog=null;
        }
        progressDialog = new ProgressDialog(CollectionActivity.this);
        progressDialog.setMessage(message);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(isCancelable);
        progressDialog.show();
    }

    public void dismissProgress(){
        if(progressDialog!=null){
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void setupViews(){

        adHelper.attach(findViewById(R.id.activity_category));
        findViewById(R.id.backbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        plusOneButton = (PlusOneButton) findViewById(R.id.plus_one_button);

        if(ChapterStore.getInstance(CollectionActivity.this).getCurrentCategory()!=null){
            ((TextView)findViewById(R.id.currentqtv)).setText(ChapterStore.getInstance(CollectionActivity.this).getCurrentCategory().title);
        } else {
            ((TextView)findViewById(R.id.currentqtv)).setText(getString(R.string.chapter_top_title));
        }


        itemList = (ListView) findViewById(R.id.chapter_items_listView);
        // The adapter keeps a reference to this list, so the favorites removal in getView changes
        // the same list this field points to.
        items = ChapterStore.getInstance(CollectionActivity.this).getItems();
        adapter = new ItemAdapter(CollectionActivity.this,items);
        adapter.notifyDataSetChanged();

        itemList.setAdapter(adapter);
        // Tapping a row, its text or its share button all lead to DetailActivity with the tapped
        // item set as current.
        itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                ChapterItem item = (ChapterItem)adapterView.getAdapter().getItem(i);
                ChapterStore.getInstance(CollectionActivity.this).setCurrentItem(item);
                startActivity(new Intent(CollectionActivity.this, DetailActivity.class));
            }
        });

        AppUtils.setupScreen(this);
    }

    /**
     * Redraws visible rows from the item objects; it depends on setupViews having set adapter, so
     * it must not be called before onCreate has run it.
     */
    public void refreshAdapter(){
        adapter.notifyDataSetChanged();
    }

    private List<ChapterItem> items;
    private ItemAdapter adapter;

    @Override
    protected void onDestroy() {
        // A dialog left open when the activity is destroyed would be tied to a window that no
        // longer exists, so it is dismissed first.
        dismissProgress();
        adHelper.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        adHelper.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        // The +1 button is set up on each resume with this app's store listing URL; unlike
        // CategoryActivity, ActivityHolder.currentActivity is not updated here.
        String url = "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
        plusOneButton.initialize(url, 0);
        AppUtils.setScreenActive(CollectionActivity.this,true);
        AppUtils.onScreenResumed(CollectionActivity.this);
        adHelper.resume();
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        AppUtils.onScreenChanged(this);
        super.onBackPressed();
    }

    /**
     * Works on the list passed to the constructor; getItemId returns the position, and the
     * favorites branch removes entries from this list directly.
     */
    public class ItemAdapter extends BaseAdapter {
        private final List<ChapterItem> items;
        private LayoutInflater inflater;

        public ItemAdapter(Context context, List<ChapterItem> items) {
            super();
            this.items = items;
            inflater = ((Activity) context).getLayoutInflater();
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            ItemViewHolder holder = null;
            if (view == null) {
                view = inflater.inflate(R.layout.chapteritems_row, null);

                holder = new ItemViewHolder();
                holder.likeButton = (TextView)view.findViewById(R.id.likeitem_btn);
                holder.shareButton = (TextView)view.findViewById(R.id.shareitem_btn);
                holder.favButton = (TextView)view.findViewById(R.id.favitem_btn);
                holder.itemText = (TextView)view.findViewById(R.id.itemtextview);
                holder.itemHolder = (LinearLayout)view.findViewById(R.id.item_HolderLL1);
                view.setTag(holder);
            } else {
                holder = (ItemViewHolder) view.getTag();
            }

            final ChapterItem item = (ChapterItem) getItem(position);

            // The row shows the item's source string as its text.
            holder.itemText.setText(item.source);

            // The share button and text view carry the item as their tag, so the listener below
            // reads the item from whichever view was clicked.
            holder.shareButton.setTag(item);
            holder.itemText.setTag(item);

            View.OnClickListener openDetailListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChapterItem obj = (ChapterItem) view.getTag();
                    ChapterStore.getInstance(CollectionActivity.this).setCurrentItem(obj);
                    startActivity(new Intent(CollectionActivity.this, DetailActivity.class));
                }
            };

            // The share button opens the detail screen rather than sharing from the list.
            holder.shareButton.setOnClickListener(openDetailListener);
            holder.itemText.setOnClickListener(openDetailListener);

            holder.likeButton.setTag(item);

            // voted and favorite are strings compared with equalsIgnoreCase, so "true" in any case
            // counts as set. A vote is only attempted for an item not yet voted on and while
            // AppUtils.isOnline reports a connection; offline taps do nothing and show no message.
            View.OnClickListener voteListener = new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    ChapterItem obj = (ChapterItem) view.getTag();

                    if(!obj.voted.equalsIgnoreCase("true")) {

                        if(AppUtils.isOnline(CollectionActivity.this)){
                            try  {

                                // what == 1: vote accepted, what == 0: vote not collected
                                Handler handler = new Handler() {
                                    // The Handler is built on the UI thread inside onClick with no
                                    // Looper argument, so it is bound to that thread's Looper and
                                    // handleMessage may touch views and the dialog. Values of what
                                    // other than 0 and 1 only reach super.handleMessage.
                                    @Override
                                    public void handleMessage(Message msg)
                                    {
                                        switch (msg.what) {


                                            case 0:
                                                dismissProgress();
                                                AppUtils.showToast(CollectionActivity.this,
                                                        getResources().getString(R.string.votenotecollected_bntext),
                                                        Toast.LENGTH_SHORT,
                                                        Gravity.CENTER_VERTICAL);
                                                break;
                                            // An accepted vote is applied locally: likeCount 7
                                            // becomes 8, voted becomes "true", the clicked button
                                            // is greyed and disabled, the item is saved, and
                                            // refreshAdapter redraws so the label reads 8.
                                            case 1:
                                                dismissProgress();
                                                obj.likeCount+=1;
                                                obj.voted="true";
                                                view.setBackgroundResource(R.drawable.button_6);
                                                view.setEnabled(false);
                                                ChapterDatabase.getInstance(CollectionActivity.this).updateItem(obj);
                                                AppUtils.showToast(CollectionActivity.this,
                                                        getResources().getString(R.string.votecollected_bntext),
                                                        Toast.LENGTH_SHORT,
                                                        Gravity.CENTER_VERTICAL);
                                                refreshAdapter();
                                                break;
                                        }
                                        super.handleMessage(msg);
                                    }
                                };

                                // The spinner is shown before submitVote is called, so both result
                                // cases and the catch below have a dialog to dismiss.
                                showProgress("Updating your vote...", true);
                                Category category =  ChapterStore.getInstance(CollectionActivity.this).getCurrentCategory();
                                // Ids are sent as decimal strings, so category 12 and item 305
                                // become "12" and "305". Without a current category the vote
                                // fails below and is reported as not collected.
                                ContentUploader.getInstance(CollectionActivity.this).submitVote(CollectionActivity.this,handler,""+category.id,""+obj.id,"true");

                            } catch(Exception e){
                                // An exception thrown while starting the vote gets the same
                                // dismissal and toast as a rejected vote, and the item stays
                                // unvoted.
                                e.printStackTrace();
                                dismissProgress();
                                AppUtils.showToast(CollectionActivity.this,
                                        getResources().getString(R.string.votenotecollected_bntext),
                                        Toast.LENGTH_SHORT,
                                        Gravity.CENTER_VERTICAL);
                            }
                        }
                    }
                }
            };

            holder.likeButton.setOnClickListener(voteListener);

            // Like state is reapplied on every getView because rows are recycled: a reused row
            // from a voted item must be re-enabled, with the button_46 background, for an item not
            // yet voted on.
            if(item.voted.equalsIgnoreCase("true")) {
                holder.likeButton.setEnabled(false);
                holder.likeButton.setBackgroundResource(R.drawable.button_6);
            } else {
                holder.likeButton.setEnabled(true);
                holder.likeButton.setBackgroundResource(R.drawable.button_46);
            }

            // The count is shown as plain decimal text, so 12 becomes "12".
            holder.likeButton.setText(""+item.likeCount);


            holder.favButton.setTag(item);
            // Each tap flips the favorite string between "true" and "false", swaps the icon, saves
            // the item and shows a toast; any value other than "true" in any case counts as not
            // favorite, so the first tap sets it.
            View.OnClickListener favoriteListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChapterItem obj = (ChapterItem) view.getTag();
                    if(!obj.favorite.equalsIgnoreCase("true")){
                        obj.favorite = "true";
                        ((TextView)view).setCompoundDrawablesWithIntrinsicBounds(
                                AppUtils.getDrawable(CollectionActivity.this, R.drawable.fav_undo_selector_button),
                                null,
                                null,
                                null
                        );
                        ChapterDatabase.getInstance(CollectionActivity.this).updateItem(obj);
                        AppUtils.showToast(CollectionActivity.this,
                                getResources().getString(R.string.favadded_bntext),
                                Toast.LENGTH_SHORT,
                                Gravity.CENTER_VERTICAL);
                    } else {
                        obj.favorite = "false";
                        ((TextView)view).setCompoundDrawablesWithIntrinsicBounds(
                                AppUtils.getDrawable(CollectionActivity.this, R.drawable.fav_do_selector_button),
                                null,
                                null,
                                null
                        );
                        ChapterDatabase.getInstance(CollectionActivity.this).updateItem(obj);
                        AppUtils.showToast(CollectionActivity.this,
                                getResources().getString(R.string.favremoved_bntext),
                                Toast.LENGTH_SHORT,
                                Gravity.CENTER_VERTICAL);

                        // In the favorites list, an unfavorited item is removed so it disappears
                        // on refresh. In other lists, or with no current category, the row stays
                        // and its icon switches back.
                        if(ChapterStore.getInstance(CollectionActivity.this).getCurrentCategory()!=null && ChapterStore.getInstance(CollectionActivity.this).getCurrentCategory().id.longValue()==ActivityHolder.FAVORITES_ID){
                            // List.remove(Object) drops the first entry equal to obj; the refresh
                            // below then shows one row fewer.
                            ItemAdapter.this.items.remove(obj);
                        }
                    }
                    // Runs after both branches so the row's icon and, in favorites, the row count
                    // match the stored state.
                    refreshAdapter();
                }
            };

            holder.favButton.setOnClickListener(favoriteListener);

            // The icon is set on every getView for the same recycling reason as the like button.
            if(item.favorite.equalsIgnoreCase("true")) {
                holder.favButton.setCompoundDrawablesWithIntrinsicBounds(
                        AppUtils.getDrawable(CollectionActivity.this, R.drawable.fav_undo_selector_button),
                        null,
                        null,
                        null
                );
            } else {
                holder.favButton.setCompoundDrawablesWithIntrinsicBounds(
                        AppUtils.getDrawable(CollectionActivity.this, R.drawable.fav_do_selector_button),
                        null,
                        null,
                        null
                );
            }

            return view;
        }


        @Override
        public int getCount() {
            // getCount reads the live list, so a removal shows as one fewer row after
            // notifyDataSetChanged.
            return items.size();
        }

        /**
         * Holds a row's child views so a recycled row skips findViewById; it is stored as the row
         * view's tag.
         */
        class ItemViewHolder {
            protected TextView likeButton;
            protected TextView shareButton;
            protected TextView favButton;
            protected TextView itemText;
            protected LinearLayout itemHolder;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so it shifts when a favorite above it is removed.
            return position;
        }
    }


}
