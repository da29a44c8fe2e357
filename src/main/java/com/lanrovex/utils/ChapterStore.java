/*
 * Holds in memory, for one application context, where the user is browsing: the category and the
 * parent id that the category screens list, and the item shown with the list it came from.
 * MenuActivity resets these before opening the categories, and WebViewActivity reads the current
 * item in onCreate. This state lasts only as long as the process. Settings are string reads with a
 * fallback and boolean writes to the private "settings" preferences file.
 */
package com.lanrovex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanrovex.db.model.Category;
import com.lanrovex.db.model.ChapterItem;

import java.util.List;

/**
 * The app-wide browsing state: the current category, the parent id whose categories are listed,
 * the current item and item list. Settings are kept in SharedPreferences.
 */
public class ChapterStore {
    /** The parent id of the root categories. */
    public static final long ROOT_ID = 0;

    private static ChapterStore instance;
    private final Context context;
    private final SharedPreferences settings;
    private Category currentCategory;
    /**
     * Starts at ROOT_ID, so a fresh store lists the root categories.
     */
    private long parentCategoryId = ROOT_ID;
    private ChapterItem currentItem;
    private List<ChapterItem> items;

    private ChapterStore(Context context) {
        this.context = context;
        settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static synchronized ChapterStore getInstance(Context context) {
        // A different application context replaces the store. That drops the category, item and
        // list held in memory, while the settings remain in their file.
        if (instance == null || instance.context != context.getApplicationContext())
            instance = new ChapterStore(context.getApplicationContext());
        return instance;
    }

    public Category getCurrentCategory() {
        return currentCategory;
    }

    public void setCurrentCategory(Category category) {
        currentCategory = category;
    }

    public long getParentCategoryId() {
        return parentCategoryId;
    }

    public void setParentCategoryId(long id) {
        parentCategoryId = id;
    }

    public ChapterItem getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(ChapterItem item) {
        currentItem = item;
    }

    public List<ChapterItem> getItems() {
        return items;
    }

    public void setItems(List<ChapterItem> items) {
        this.items = items;
    }

    public String getSetting(String key, String defaultValue) {
        return settings.getString(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        settings.edit().putBoolean(key, value).apply();
    }
}
