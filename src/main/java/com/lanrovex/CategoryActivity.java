/*
 * Shows one level of a category tree as a list and sends a tap to the next screen according to
 * what the database holds under that category. State passes between screens through the object
 * returned by ChapterStore.getInstance. setupViews reads the parent category id to pick which
 * categories to list. A tap stores the current category, plus a new parent id, a current item or
 * an item list, before starting the next activity. A category with children reopens this activity
 * one level deeper. One without children opens a viewer or the item list, or, when it has no
 * items, copies and shares a text.
 */
package com.lanrovex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.plus.PlusOneButton;
import com.kfpanda.apps.banglasms.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.startapp.android.publish.StartAppSDK;
import com.lanrovex.db.ChapterDatabase;
import com.lanrovex.db.model.Category;
import com.lanrovex.db.model.ChapterItem;
import com.lanrovex.utils.ActivityHolder;
import com.lanrovex.utils.AdBanner;
import com.lanrovex.utils.AppUtils;
import com.lanrovex.utils.ChapterStore;
import com.lanrovex.utils.ClipboardHelper;

import java.util.List;

public class CategoryActivity extends AppCompatActivity {

    private AdBanner adHelper;
    private PlusOneButton plusOneButton;
    private DisplayImageOptions imageOptions;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StartAppSDK.init(this, getString(R.string.startapp_appid), false);
        setContentView(R.layout.category_screen);

        // Row images load with these options: kept in memory and on disk, decoded as RGB_565 at 2
        // bytes a pixel instead of 4, and faded in over 100 ms.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(100)).build();

        // The banner helper must exist before setupViews, whose first step calls adHelper.attach;
        // swapping these two lines would throw a NullPointerException.
        adHelper = new AdBanner(this);
        setupViews();
        // The same call is made again from onBackPressed, so it runs both when this screen opens
        // and when it is left with back.
        AppUtils.onScreenChanged(this);
    }

    private ListView categoryList;

    public void setupViews(){

        adHelper.attach(findViewById(R.id.activity_category));
        findViewById(R.id.backbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        plusOneButton = (PlusOneButton) findViewById(R.id.plus_one_button);
        // The header shows the title of the category that was tapped to reach this level; with no
        // current category in the store it falls back to the chapter_top_title string.
        if(ChapterStore.getInstance(CategoryActivity.this).getCurrentCategory()!=null){
            ((TextView)findViewById(R.id.currentqtv)).setText(ChapterStore.getInstance(CategoryActivity.this).getCurrentCategory().title);
        } else {
            ((TextView)findViewById(R.id.currentqtv)).setText(getString(R.string.chapter_top_title));
        }

        categoryList = (ListView)findViewById(R.id.rv);

        // Only children of the stored parent id are listed. The list is final so the click
        // listener below can index it with the tapped position; the adapter holds this very list,
        // so positions in both match.
        final List<Category> categories = ChapterDatabase.getInstance(CategoryActivity.this).getCategories(ChapterStore.getInstance(CategoryActivity.this).getParentCategoryId());
        CategoryAdapter adapter = new CategoryAdapter(CategoryActivity.this,categories);
        adapter.notifyDataSetChanged();

        categoryList.setAdapter(adapter);
        categoryList.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // The current category is stored before any branch, so the share text built below
                // and the screens started here can read it from the store.
                ChapterStore.getInstance(CategoryActivity.this).setCurrentCategory(categories.get(position));
                // A category with children opens a new level: its id becomes the parent id that
                // the new instance's setupViews lists. Otherwise its items decide the next screen.
                if(ChapterDatabase.getInstance(CategoryActivity.this).hasSubCategories(categories.get(position))){
                    // More categories..
                    ChapterStore.getInstance(CategoryActivity.this).setParentCategoryId(categories.get(position).id);
                    // A fresh CategoryActivity is stacked on this one, so back returns to the
                    // previous level, whose list still holds the categories it loaded.
                    Intent intent = new Intent(CategoryActivity.this,CategoryActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    // Items of categories...
                    List<ChapterItem> items = ChapterDatabase.getInstance(CategoryActivity.this).getItems(ChapterStore.getInstance(CategoryActivity.this).getCurrentCategory().id);
                    // A null or empty result falls to the share branch at the end instead of
                    // opening an empty list.
                    if (items != null && items.size()>0){

                        // A single item is routed by its source, tested in this order: starts with
                        // "tube-", starts with "video-", contains "html" anywhere. So
                        // "video-a.html" matches the second test and never reaches the third.
                        // Anything else, including a null or empty source, opens the one-item
                        // list.
                        if(items.size()==1){

                            ChapterItem ci = items.get(0);
                            if(ci!=null && ci.source!=null && ci.source.length()>0 && ci.source.startsWith("tube-")){
                                // The viewer screens take the single item as the store's current
                                // item, while the list screen takes the whole list through
                                // setItems.
                                ChapterStore.getInstance(CategoryActivity.this).setCurrentItem(ci);
                                startActivity(new Intent(CategoryActivity.this,YoutubeWebViewActivity.class));
                            } else if(ci!=null && ci.source!=null && ci.source.length()>0 && ci.source.startsWith("video-")){
                                ChapterStore.getInstance(CategoryActivity.this).setCurrentItem(ci);
                                startActivity(new Intent(CategoryActivity.this,VideoViewActivity.class));
                            }  else if(ci!=null && ci.source!=null && ci.source.length()>0 && ci.source.contains("html")){
                                ChapterStore.getInstance(CategoryActivity.this).setCurrentItem(ci);
                                startActivity(new Intent(CategoryActivity.this,WebViewActivity.class));
                            }
                            else {
                                ChapterStore.getInstance(CategoryActivity.this).setItems(items);
                                startActivity(new Intent(CategoryActivity.this,CollectionActivity.class));
                            }

                        } else {
                            ChapterStore.getInstance(CategoryActivity.this).setItems(items);
                            startActivity(new Intent(CategoryActivity.this,CollectionActivity.class));
                        }

                    } else {

                        // The share text joins three parts with single spaces: the category title,
                        // the GPLUS_URL setting and the GPLUS_TAG setting, each given a string
                        // resource as its default. With title T, url U and tag G it becomes "T U
                        // G".
                        String sharedText = ChapterStore.getInstance(CategoryActivity.this).getCurrentCategory().title
                                            + " "
                                            +ChapterStore.getInstance(CategoryActivity.this).getSetting("GPLUS_URL", getResources().getString(R.string.apphttp_url))
                                            + " "
                                            + ChapterStore.getInstance(CategoryActivity.this).getSetting("GPLUS_TAG", getResources().getString(R.string.defaulttag));

                        // With application clipboard helper
                        ClipboardHelper.getInstance().copyText(CategoryActivity.this, sharedText);
                        AppUtils.showToast(CategoryActivity.this,
                                getResources().getString(R.string.copyandshare_bntext),
                                Toast.LENGTH_LONG, Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL);

                        // ACTION_SEND with type text/plain carries the same text plus a subject
                        // from AppUtils; createChooser makes the system show a picker titled
                        // "Share using" each time.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_SUBJECT, AppUtils.getShareSubject(CategoryActivity.this));
                        intent.putExtra(Intent.EXTRA_TEXT, sharedText);
                        intent.setType("text/plain");
                        CategoryActivity.this.startActivity(Intent.createChooser(intent, "Share using"));
                    }
                }
            }
        });


        // The category built here is not read from the database; it has TOP_LIST_ID as its id and
        // is stored with the result of getTopItems(50), so the list screen shows this title and
        // those items.
        findViewById(R.id.toplist_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Category category = new Category();
                category.id = ActivityHolder.TOP_LIST_ID;
                category.title = getString(R.string.top50_bntext);
                ChapterStore.getInstance(CategoryActivity.this).setCurrentCategory(category);
                List<ChapterItem> items = ChapterDatabase.getInstance(CategoryActivity.this).getTopItems(50);
                ChapterStore.getInstance(CategoryActivity.this).setItems(items);
                startActivity(new Intent(CategoryActivity.this,CollectionActivity.class));
            }
        });

        // CollectionActivity compares the current category's id with FAVORITES_ID to drop rows
        // whose favorite mark is removed.
        findViewById(R.id.myfav_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Category category = new Category();
                category.id = ActivityHolder.FAVORITES_ID;
                category.title = getString(R.string.topfav_bntext);

                ChapterStore.getInstance(CategoryActivity.this).setCurrentCategory(category);
                List<ChapterItem> items = ChapterDatabase.getInstance(CategoryActivity.this).getFavoriteItems();
                ChapterStore.getInstance(CategoryActivity.this).setItems(items);
                startActivity(new Intent(CategoryActivity.this,CollectionActivity.class));
            }
        });

        // Unlike the two buttons above, this one puts no item list in the store; it only sets the
        // current category before opening MyVaultActivity.
        findViewById(R.id.myvault_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Category category = new Category();
                category.id = ActivityHolder.VAULT_ID;
                category.title = getString(R.string.toplabel_myvaulttext);
                ChapterStore.getInstance(CategoryActivity.this).setCurrentCategory(category);
                startActivity(new Intent(CategoryActivity.this, MyVaultActivity.class));
            }
        });

        AppUtils.setupScreen(this);
    }


    @Override
    protected void onDestroy() {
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
        // currentActivity is pointed at this screen on each resume, so it names the most recently
        // resumed category level.
        ActivityHolder.currentActivity = this;
        // The +1 button is set up again on each resume with the store listing URL built from this
        // app's package name; 0 is the request code passed to initialize.
        String url = "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
        plusOneButton.initialize(url, 0);
        AppUtils.setScreenActive(CategoryActivity.this,true);
        AppUtils.onScreenResumed(CategoryActivity.this);
        adHelper.resume();
        super.onResume();
    }


    @Override
    public void onBackPressed() {
        AppUtils.onScreenChanged(this);
        super.onBackPressed();
    }


    /**
     * The adapter is an inner class so getView can use the activity's imageOptions. It keeps the
     * given list without copying, and getItemId returns the position.
     */
    public class CategoryAdapter extends BaseAdapter {
        private final List<Category> items;
        private LayoutInflater inflater;

        public CategoryAdapter(Context context, List<Category> items) {
            super();
            this.items = items;
            // The context must be an Activity, since it is cast to reach the layout inflater; any
            // other Context throws ClassCastException here.
            inflater = ((Activity) context).getLayoutInflater();
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            // Rows are recycled: a new row is inflated and its child views cached in a holder kept
            // as the view's tag, and a reused row reads that holder back, so findViewById runs
            // once per row view.
            CategoryViewHolder holder = null;
            if (view == null) {
                view = inflater.inflate(R.layout.chapter_item, null);

                holder = new CategoryViewHolder();
                holder.imageLayout = (RelativeLayout)view.findViewById(R.id.categoryImageLayout);
                holder.image = (ImageView)view.findViewById(R.id.categoryImageView);

                holder.title = (TextView) view.findViewById(R.id.song_title);
                holder.itemLayout = (LinearLayout)view.findViewById(R.id.cat_itemlayout);

                view.setTag(holder);
            } else {
                holder = (CategoryViewHolder) view.getTag();
            }

            final Category item = (Category) getItem(position);

            holder.title.setText(item.title);
            holder.title.setTag(item);

            // Both branches are needed because rows are recycled: a row that showed an image must
            // hide the image area for a category with a null or empty imageUrl, or the old picture
            // would stay visible.
            if(item.imageUrl!=null && item.imageUrl.length()>0){
                holder.imageLayout.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(item.imageUrl, holder.image, imageOptions);
            } else {
                holder.imageLayout.setVisibility(View.GONE);
            }


            return view;
        }


        @Override
        public int getCount() {
            return items.size();
        }

        class CategoryViewHolder {
            protected TextView title;
            protected ImageView image;
            protected RelativeLayout imageLayout;
            protected LinearLayout itemLayout;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

}
